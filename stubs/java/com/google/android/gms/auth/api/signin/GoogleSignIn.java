// Stand-in for Google Sign-In (no registry here serves it): the signed-in account, kept in memory for this app.
// The account screen offers the device's one account; it comes back in the screen's result.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static final String TAG = "GoogleSignIn";
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_ACCOUNT = "account";
    static final String DEVICE_ACCOUNT = "player@example.com";
    private static final int SIGN_IN_CANCELLED = 12501;

    private static Context sContext;
    private static GoogleSignInAccount sAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        Context app = context.getApplicationContext();
        if (sContext != app) {
            sContext = app;
            sAccount = null;
        }
        return sAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (email == null)
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        Log.i(TAG, "signed in " + email);
        sAccount = new GoogleSignInAccount(email);
        return new Task<>(sAccount, null);
    }

    static void signOut() {
        sAccount = null;
    }
}
