package com.dalvania.email.securemail.data.remote.notification;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.util.Log;

import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.NetworkUtil;

import java.util.List;

/**
 * JobService and JobScheduler exist only from Lollipop onward.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MailJobService extends JobService {

    private static final String TAG = MailJobService.class.getSimpleName();

    /**
     * Checks for new mail when the app is not running and the network is available.
     *
     * @param params Parameters specifying info about this job.
     * @return False, there is no more work to be done for this job.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        boolean isConnected = NetworkUtil.isConnectInternet(getApplicationContext());
        DebugLog.D(TAG, "onStartJob: " + isAppRunning() + "|" + isConnected);
        // Mail is fetched here only while the app's process is not running and a connection is
        // present.
        if (!isAppRunning() && isConnected) {
            getLastestMail();
        }
        // Returning false tells the system the job finished within this call, so no work may
        // continue after it returns.
        return false;
    }


    private void getLastestMail() {
    }


    /**
     * Called if the system stops the job before it has finished.
     *
     * @param params Parameters specifying info about this job.
     * @return False to drop the job.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "DebugLog onStopJob ");
        return false;
    }


    /**
     * The match is exact on the process name. Processes named with a ":suffix" after the package
     * do not count as running.
     */
    private boolean isAppRunning() {
        final String ACTIVITY_UI_NAME = "com.dalvania.email.securemail";
        final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningInfo : procInfos) {
            if (runningInfo.processName.equals(ACTIVITY_UI_NAME)) {
                return true;
            }
        }
        return false;
    }
}
