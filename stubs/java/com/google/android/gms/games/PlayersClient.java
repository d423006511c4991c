// Stand-in for Google Play Games (no registry here serves it): the current player, there while signed in.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class PlayersClient {
    private static final int SIGN_IN_REQUIRED = 4;

    private final Context context;

    PlayersClient(Context context) {
        this.context = context;
    }

    public Task<GoogleSignInAccount> getCurrentPlayer() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null)
            return new Task<>(null, new ApiException(SIGN_IN_REQUIRED));
        return new Task<>(account, null);
    }
}
