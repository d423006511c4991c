// Stand-in for Google UMP (no registry here serves it): the consent form. Shown, the user accepts all.
package com.google.android.ump;

import android.app.Activity;
import android.util.Log;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    ConsentForm() {
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        Log.i(ConsentInformation.TAG, "show");
        ConsentInformation.of(activity).acceptAll();
        listener.onConsentFormDismissed(null);
    }
}
