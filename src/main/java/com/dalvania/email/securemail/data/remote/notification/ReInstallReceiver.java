/*
 * Handles a package broadcast by logging it, reading the package name from the intent's data URI
 * and showing a toast. The toast appears whatever package the broadcast names.
 */
package com.dalvania.email.securemail.data.remote.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.Utils;

/**
 * Receives package upgrade or reinstall broadcasts and shows a toast.
 */
public class ReInstallReceiver extends BroadcastReceiver {
    private final String TAG = "ReInstallReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.d(TAG, "App Upgraded or Reinstalled. Restarting service");
        String pkgActual = "com.dalvania.email.securemail";
        // For a "package:" URI, the scheme-specific part is the package name.
        String pkg = intent.getData().getSchemeSpecificPart();
        if(pkgActual.equals(pkg)) {

        }
        Utils.showToast(context, "ReInstallReceiver ");
    }

}
