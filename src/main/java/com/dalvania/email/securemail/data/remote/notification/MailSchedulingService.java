/*
 * Runs on a worker thread each time MailAlarmReceiver hands over an alarm broadcast. When the
 * device has an internet connection it sets up MailcoreHelper, fetches the newest mail of the
 * inbox and, if that mail is new, saves it to the local mail database and posts a notification.
 * Tapping that notification opens SyncOfflineDataActivity with the mail's ID. Every notification
 * posted here uses the same ID, so a newer one replaces the one on screen. Once the check returns,
 * onHandleIntent releases the wake lock that the receiver took.
 */
package com.dalvania.email.securemail.data.remote.notification;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.local.database.mail.MailDbHelper;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreHelper;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreUtils;
import com.dalvania.email.securemail.ui.account.sync.SyncOfflineDataActivity;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyViewUtils;
import com.dalvania.email.securemail.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class MailSchedulingService extends IntentService {
    /**
     * One fixed ID is shared by both notification methods, so the system keeps at most one of
     * these notifications and each notify call overwrites it.
     */
    public static final int NOTIFICATION_ID = 9001;
    public static final String TAG = "MailSchedulingService";
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;

    public MailSchedulingService() {
        // IntentService uses this string to name its worker thread; onHandleIntent runs there, one
        // intent at a time.
        super("SchedulingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a connection nothing is fetched, and the next try comes only with the next
        // alarm.
        if(isNeedCheckNewMail()) {
            getLastestMail();
        }
        // The WakefulBroadcastReceiver that vended this Intent has now handed off to this IntentService
        // the responsibility of managing the wakelock, so we must release it here.
        MailAlarmReceiver.completeWakefulIntent(intent);
    }

    /**
     * Internet connectivity is the only condition checked; whether the app is open is not
     * considered here.
     */
    private boolean isNeedCheckNewMail() {
        boolean isConnected = NetworkUtil.isConnectInternet(getApplicationContext());
        DebugLog.d(TAG, "isNeedCheckNewMail: " + isConnected);
        return isConnected;
    }

    /**
     * A null mail posts nothing. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
     * service context, and FLAG_ACTIVITY_CLEAR_TASK removes the activities already in that task,
     * so SyncOfflineDataActivity becomes the only screen.
     */
    private void sendNotification(Email email) {
        if (email != null) {
            Intent intent = new Intent(this, SyncOfflineDataActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The ID travels under the key "EMAIL_ID"; the mail was saved to the database just
            // before this call, so the opened screen can find it there.
            intent.putExtra("EMAIL_ID", email.getId());
            DebugLog.d(TAG, "sendNotification:ID : " + email.getId());
            // FLAG_ONE_SHOT lets this PendingIntent be sent only once; FLAG_UPDATE_CURRENT puts this
            // mail's ID into a still unused one of an earlier notification.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The sender's display info is used both as the title and as the source of the letter
            // avatar, and the subject is the text line.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.amz_ic_new_mail)
                    .setLargeIcon(getLargeIcon(email.getSenderAccount().getDisplayInfo()))
                    .setContentTitle(email.getSenderAccount().getDisplayInfo())
                    .setContentText(email.getSubject())
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.blue))
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    /**
     * Builds the same notification as sendNotification, but its content PendingIntent wraps an
     * Intent with no component or action instead of the SyncOfflineDataActivity intent.
     */
    private void sendNotificationWithoutRestartApp(Email email) {
        if (email != null) {
            Intent intent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, 0);
            DebugLog.d(TAG, "sendNotification:ID : " + email.getId());
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.amz_ic_new_mail)
                    .setLargeIcon(getLargeIcon(email.getSenderAccount().getDisplayInfo()))
                    .setContentTitle(email.getSenderAccount().getDisplayInfo())
                    .setContentText(email.getSubject())
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.blue))
                    .setSound(defaultSoundUri);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = notificationBuilder.build();
            // This assigns rather than ORs, so the built notification's flags become
            // FLAG_AUTO_CANCEL alone.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Draws a letter thumbnail from the sender name. Any exception while drawing or converting it
     * falls back to the bundled large new-mail icon, so the method always returns a bitmap.
     */
    private Bitmap getLargeIcon(String senderName) {
        Bitmap avt;
        try {
            Drawable drawable = MyViewUtils.thumbnailLetter(senderName);
            avt = MyViewUtils.drawableToBitmap(drawable);
        } catch (Exception e) {
            DebugLog.d(TAG, "getLarIcon ERROR: " + e.getMessage());
            avt = BitmapFactory.decodeResource(getResources(), R.drawable.amz_ic_notify_new_mail_large);
        }
        return avt;
    }

    /**
     * Fetches the newest inbox mail; when it is new (unread and not stored yet), stores it so the
     * notification can open it, and shows the notification.
     */
    private void getLastestMail() {
        final MailcoreHelper mailcoreHelper = MailcoreHelper.getInstance(this);
        // All later steps happen inside the init callback, so the mail list is requested only
        // after MailcoreHelper reports success.
        mailcoreHelper.init(new ApiListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result, String... additionResult) {
                // The plain "INBOX" name goes through getCorrectNameFolder first, and the resolved
                // name is used both for the fetch and for the database save.
                final String folder = mailcoreHelper.getCorrectNameFolder("INBOX");
                mailcoreHelper.runGetListMails(folder, 1, 1, new ApiListener<ArrayList<Email>>() {
                    @Override
                    public void onSuccess(ArrayList<Email> emails, String... additionResult) {
                        // Only the first returned mail is examined. An empty list, or a mail that
                        // MailcoreUtils.isNewEmail rejects, leads to no save and no notification.
                        if (!emails.isEmpty() && MailcoreUtils.isNewEmail(emails.get(0))) {
                            MailDbHelper.getInstance(MailSchedulingService.this).saveEmailToDb(emails.get(0), folder);
                            sendNotification(emails.get(0));
                        }
                    }

                    // A failed fetch is dropped silently, and the next alarm runs the whole check
                    // again.
                    @Override
                    public void onFailure(ErrorObj errorObj) {
                    }
                });
            }

            // A failed init also ends the check with nothing shown.
            @Override
            public void onFailure(ErrorObj errorObj) {
            }
        });
    }

    public void getBodyOfMailsAndSentNotification(final Email mail) {
    }

    /**
     * check if the top activity belongs to this application
     *
     * @return running status
     */
    private boolean isAppRunningInForeground() {
        // The result starts as true and becomes false only when the most recent task's top
        // activity belongs to another package. If the task list is empty or any exception is
        // thrown, the method reports true.
        String TOP_APP = "com.dalvania.email.securemail";
        DebugLog.d(TAG, "TOP_APP_0: " + TOP_APP);
        boolean isActivityFound = true;

        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Asking for a single task limits the list to the most recent one.
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
            if (runningTaskInfo.size() > 0) {
                ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
                DebugLog.d(TAG, "TOP_APP: " + componentInfo.getPackageName());
                if (TOP_APP.equals(componentInfo.getPackageName())) {
                    isActivityFound = true;
                } else {
                    isActivityFound = false;
                }
            }
        } catch (Exception e) {
        }

        return isActivityFound;
    }

}
