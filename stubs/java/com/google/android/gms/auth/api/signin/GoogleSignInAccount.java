// Stand-in for Google Sign-In (no registry here serves it): a signed-in account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    GoogleSignInAccount(String email) {
    }
}
