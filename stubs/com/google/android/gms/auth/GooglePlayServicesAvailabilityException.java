/*
 * Stand-in for com.google.android.gms.auth.GooglePlayServicesAvailabilityException (Google Play
 * services auth), which GetToken and GoogleAccountCredential (google-api-client-android) name.
 * The stand-in GoogleAuthUtil needs no Play services and so never throws it.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    private final int mConnectionStatusCode;

    GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        mConnectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return mConnectionStatusCode;
    }
}
