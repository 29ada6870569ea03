// Stand-in for Google Sign-In's account; with no sign-in service none is ever made.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private GoogleSignInAccount() {
    }
}
