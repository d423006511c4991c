// Stand-in for Google Sign-In (no registry here serves it): signs the player in and out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private static final int SIGN_IN_REQUIRED = 4;

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        Log.i(GoogleSignIn.TAG, "silentSignIn");
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null)
            return new Task<>(null, new ApiException(SIGN_IN_REQUIRED));
        return new Task<>(account, null);
    }

    /**
     * The intent already carries the device account, which getSignedInAccountFromIntent reads back
     * as if the user chose it.
     */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).putExtra(GoogleSignIn.EXTRA_ACCOUNT, GoogleSignIn.DEVICE_ACCOUNT);
    }

    public Task<Void> signOut() {
        Log.i(GoogleSignIn.TAG, "signOut");
        GoogleSignIn.signOut();
        return new Task<>(null, null);
    }
}
