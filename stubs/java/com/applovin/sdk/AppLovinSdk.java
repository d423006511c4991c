// Stand-in for the AppLovin SDK (no registry here serves it): the SDK. Initialization places the user in the GDPR
// geography when the consent tool stored IABTCF_gdprApplies = 1, else OTHER.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

public class AppLovinSdk {
    static final String TAG = "AppLovinSdk";

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private final Context context;

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    public static AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        return getInstance(context);
    }

    public static AppLovinSdk getInstance(Context context) {
        // Each call makes a new instance, where the real SDK hands back one shared instance.
        return new AppLovinSdk(context.getApplicationContext());
    }

    /**
     * The provider is ignored.
     */
    public void setMediationProvider(String mediationProvider) {
    }

    public void initializeSdk(SdkInitializationListener listener) {
        Log.i(TAG, "initializeSdk");
        Object gdprApplies = PreferenceManager.getDefaultSharedPreferences(context).getAll().get("IABTCF_gdprApplies");
        AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration("1".equals(String.valueOf(gdprApplies))
                ? AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR
                : AppLovinSdkConfiguration.ConsentFlowUserGeography.OTHER);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(configuration));
    }

    public AppLovinCmpService getCmpService() {
        return new AppLovinCmpService();
    }
}
