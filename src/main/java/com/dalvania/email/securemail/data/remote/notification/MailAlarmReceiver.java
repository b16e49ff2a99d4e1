package com.dalvania.email.securemail.data.remote.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.TimeSpan;

/**
 * This {@code WakefulBroadcastReceiver} takes care of creating and managing a
 * partial wake lock for your app. It passes off the work of processing the
 * Intent to a {@code IntentService}.
 * <p>First time Call
 * <pre>MailAlarmReceiver().setAlarm(context)</pre>
 */
public class MailAlarmReceiver extends WakefulBroadcastReceiver {
    private final String TAG = getClass().getSimpleName();
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;

    /**
     * Runs when the alarm fires. The service is started under a wake lock that
     * MailSchedulingService must release with completeWakefulIntent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Explicitly specify that MailSchedulingService will handle the intent.
        Intent service = new Intent(context, MailSchedulingService.class);
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, service);
    }

    /**
     * Schedules a repeating wakeup alarm that broadcasts back to this receiver. It also enables
     * MailReBootReceiver so the schedule can be restored after a reboot.
     */
    public void setAlarm(Context context) {
        DebugLog.d(TAG, "setAlarm");
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, MailAlarmReceiver.class);
        // Request code 0 with the same explicit intent gives a matching PendingIntent on every
        // call, so calling again replaces the earlier alarm rather than adding a second one.
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // The stored period is in minutes. For example, 30 repeats the check about every 30
        // minutes.
        int timePeriodic = ApplicationModules.getInstant().getDataManager().getTimeCheckMailPeriodic();
        DebugLog.d(TAG, "timePeriodic: " + TimeSpan.fromMinutes(timePeriodic));
        // First trigger after about 5 minutes, then repeat every {getTimeCheckMailPeriodic} minutes.
        alarmMgr.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + TimeSpan.fromMinutes(5),
                TimeSpan.fromMinutes(timePeriodic),
                alarmIntent);

        // Enable {@code MailReBootReceiver} to automatically restart the alarm when the
        // device is rebooted.
        ComponentName receiver = new ComponentName(context, MailReBootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * alarmMgr and alarmIntent are only set by setAlarm on this same instance. On any other
     * instance the cancel step is skipped, but the reboot receiver is still disabled.
     */
    public void cancelAlarm(Context context) {
        DebugLog.d(TAG, "cancelAlarm");
        // If the alarm has been set, cancel it.
        if (alarmMgr != null) {
            alarmMgr.cancel(alarmIntent);
        }
        ComponentName receiver = new ComponentName(context, MailReBootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
