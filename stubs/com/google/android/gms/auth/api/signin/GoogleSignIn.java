// Stand-in for Google Sign-In's entry point: no sign-in service, so every sign-in result is "not signed in".
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * data is ignored; this always fails.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return new Task<GoogleSignInAccount>(null, new ApiException());
    }
}
