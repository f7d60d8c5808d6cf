// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignIn (Google Sign-In is not served).
// No Google account is ever signed in: a sign-in result carries no ID token.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, String serverClientId) {
        return new GoogleSignInClient(serverClientId);
    }

    /** The ID token of the account a sign-in result names; null, as no account signs in here. */
    public static String getIdTokenFromResult(Intent data) {
        return null;
    }
}
