/*
 * Stand-in for com.google.firebase.crash.FirebaseCrash (Firebase Crash Reporting). No report
 * leaves the device: a report goes to the app's log only.
 */
package com.google.firebase.crash;

import android.util.Log;

public final class FirebaseCrash {
    private static final String TAG = "FirebaseCrash";

    private FirebaseCrash() {
    }

    public static void report(Throwable throwable) {
        Log.w(TAG, "non-fatal error reported", throwable);
    }
}
