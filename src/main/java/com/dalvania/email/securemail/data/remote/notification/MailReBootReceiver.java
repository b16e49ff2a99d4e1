package com.dalvania.email.securemail.data.remote.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.utils.DebugLog;

/**
 * Sets the new-mail alarm again after the device boots. MailAlarmReceiver enables this receiver
 * in setAlarm and disables it in cancelAlarm, so it only runs while the alarm is wanted.
 */
public class MailReBootReceiver extends BroadcastReceiver {
    private final String TAG = "MailReBootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            DebugLog.d(TAG, "Boot completed. Setting the alarm again");
            ApplicationModules.getInstant().getAlarmReceiverCheckNewMails().setAlarm(context);
        }
    }
}
