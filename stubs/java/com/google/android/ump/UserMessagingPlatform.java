// Stand-in for Google UMP (no registry here serves it): its entry point. A form is there in the EEA only.
package com.google.android.ump;

import android.content.Context;
import android.util.Log;

public class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return ConsentInformation.of(context);
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
            OnConsentFormLoadFailureListener failureListener) {
        Log.i(ConsentInformation.TAG, "loadConsentForm");
        if (ConsentInformation.of(context).isConsentFormAvailable())
            successListener.onConsentFormLoadSuccess(new ConsentForm());
        else
            failureListener.onConsentFormLoadFailure(new FormError("No available form"));
    }
}
