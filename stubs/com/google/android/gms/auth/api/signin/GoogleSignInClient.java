// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInClient (Google Sign-In is not
// served). Its sign-in intent names the Google sign-in screen, which nothing here answers.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final String serverClientId;

    GoogleSignInClient(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("serverClientId", serverClientId);
    }

    public void signOut() {
    }
}
