package com.dalvania.email.securemail;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dalvania.email.securemail.data.remote.notification.MailAlarmReceiver;
import com.dalvania.email.securemail.data.remote.notification.MailReBootReceiver;
import com.dalvania.email.securemail.data.remote.notification.MailSchedulingService;
import com.dalvania.email.securemail.ui.account.sync.SyncOfflineDataActivity;
import com.dalvania.email.securemail.ui.mail.detail.MailDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background new-mail check: its alarm, the check against the mail server and the notification. */
@RunWith(RobolectricTestRunner.class)
public class NewMailNotificationTest {
    private Context app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ApplicationModules.getInstant().getDataManager().saveIsEnableNotifyNewMail(true);
        MailTestSupport.signedInMain(); // the main screen's start sets the alarm
    }

    @After
    public void tearDown() throws Exception {
        MailTestSupport.stop();
    }

    @Test
    public void aNewMailIsNotifiedOnTheNextCheckAndTappingItOpensTheLatestMail() throws Exception {
        assertEquals(TimeUnit.MINUTES.toMillis(5), alarms.peekNextScheduledAlarm().interval);
        MailTestSupport.deliver(MailTestSupport.ME, "INBOX", "Fresh news", "Read me");
        alarms.getNextScheduledAlarm().operation.send(); // the alarm goes off
        MailTestSupport.idleUntil(() -> false, 300);
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MailSchedulingService.class.getName(), check.getComponent().getClassName());
        Robolectric.buildIntentService(MailSchedulingService.class, check).create().handleIntent();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(MailTestSupport.idleUntil(() -> shadowOf(notifications).size() == 1, 20000));
        assertEquals("Fresh news", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());

        MailTestSupport.deliver(MailTestSupport.ME, "INBOX", "Later news", "Read me instead"); // the first is not tapped
        Robolectric.buildIntentService(MailSchedulingService.class, check).create().handleIntent();
        assertTrue(MailTestSupport.idleUntil(() -> "Later news".equals(
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString()), 20000));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);

        notification.contentIntent.send(); // the tap
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity top = AppHost.settle(AppHost.launch(SyncOfflineDataActivity.class, open), 3000);
        assertEquals(MailDetailActivity.class, top.getClass());
        assertTrue(AppHost.texts(top).toString(), MailTestSupport.idleUntil(() -> AppHost.texts(top).contains("Later news"), 10000));
    }

    @Test
    public void afterBootTheAlarmIsSetAgain() throws Exception {
        ComponentName reboot = new ComponentName(app, MailReBootReceiver.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(reboot));
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(PendingIntent.getBroadcast(app, 0, new Intent(app, MailAlarmReceiver.class), 0)); // the reboot
        assertNull(alarms.peekNextScheduledAlarm());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        MailTestSupport.idleUntil(() -> false, 300);
        assertEquals(TimeUnit.MINUTES.toMillis(5), alarms.getNextScheduledAlarm().interval);
    }
}
