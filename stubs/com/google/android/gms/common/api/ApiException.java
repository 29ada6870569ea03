// Stand-in for Google Play services' ApiException: a failed call, here "not signed in" (no message).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
}
