// Stand-in for the AppLovin SDK (no registry here serves it): its consent flow, which completes with no error.
package com.applovin.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinCmpService {
    public interface OnCompletedListener {
        void onCompleted(AppLovinCmpError error);
    }

    public void showCmpForExistingUser(Activity activity, OnCompletedListener listener) {
        Log.i(AppLovinSdk.TAG, "showCmpForExistingUser");
        new Handler(Looper.getMainLooper()).post(() -> listener.onCompleted(null));
    }
}
