// Stand-in for Google UMP (no registry here serves it): the consent state of this app, kept in memory.
// In the EEA consent is REQUIRED until obtained and a form is available; elsewhere it is
// NOT_REQUIRED. Like a consent tool, it stores the IAB TCF values in default shared preferences.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class ConsentInformation {
    static final String TAG = "UserMessagingPlatform";

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private static ConsentInformation sInstance;

    private final Context context;
    private int consentStatus = ConsentStatus.UNKNOWN;
    private boolean inEea = false;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    static ConsentInformation of(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.context != app)
            sInstance = new ConsentInformation(app);
        return sInstance;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener) {
        Log.i(TAG, "requestConsentInfoUpdate");
        ConsentDebugSettings debugSettings = params.getConsentDebugSettings();
        inEea = debugSettings != null
                && debugSettings.getDebugGeography() == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
        prefs().edit().putInt("IABTCF_gdprApplies", inEea ? 1 : 0).apply();
        if (!inEea)
            consentStatus = ConsentStatus.NOT_REQUIRED;
        else if (consentStatus != ConsentStatus.OBTAINED)
            consentStatus = ConsentStatus.REQUIRED;
        // The failure listener is never called here, while UMP calls it when the update request
        // fails, for example with no network.
        successListener.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public boolean isConsentFormAvailable() {
        return inEea;
    }

    public void reset() {
        Log.i(TAG, "reset");
        consentStatus = ConsentStatus.UNKNOWN;
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : prefs().getAll().keySet()) {
            if (key.startsWith("IABTCF_"))
                editor.remove(key);
        }
        editor.apply();
    }

    // The user accepts all purposes of the form.
    void acceptAll() {
        // Only two purpose strings are written; a real consent tool also stores IABTCF_TCString
        // and the other TCF keys.
        consentStatus = ConsentStatus.OBTAINED;
        prefs().edit()
                .putString("IABTCF_PurposeConsents", "1111111111")
                .putString("IABTCF_PurposeLegitimateInterests", "1111111111")
                .apply();
    }
}
