/*
 * Start-up screen that prepares the local SQLite database and then moves on to MainActivity. In
 * onCreate it deletes the database if the data manager asks for a clear, then makes sure the
 * database exists. Next it reads an optional EMAIL_ID extra and starts a short CountDownTimer;
 * when the timer finishes it opens MainActivity and passes the id along if there is one. onDestroy
 * cancels the timer so it cannot open the next screen after this one is gone.
 */
package com.dalvania.email.securemail.ui.account.sync;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.local.database.sqlite.SqliteDataController;
import com.dalvania.email.securemail.ui.base.BaseActivity;
import com.dalvania.email.securemail.ui.main.MainActivity;
import com.dalvania.email.securemail.utils.DebugLog;

import java.io.IOException;

public class SyncOfflineDataActivity extends BaseActivity {
    /**
     * Timer length in milliseconds. With 1 ms in total and a 50 ms tick interval, onFinish runs
     * almost at once.
     */
    private int DELAY_DEFAULT = 1;
    private CountDownTimer mCountDownTimer;
    private String mNewMailId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amz_activity_synce_offline_data);

        // The clear must run before the existence check so that a deleted database is created
        // again during the same start.
        checkForClearAppCached();
        createDbIfNotExist();

        // get data from previous screen
        if (getIntent() != null && getIntent().hasExtra("EMAIL_ID")) {
            mNewMailId = getIntent().getExtras().getString("EMAIL_ID");
        }

        // start task
        startDownTimerTask();
    }

    /***
     * check for database exist and create new if it not exist
     */
    public void createDbIfNotExist() {
        // Errors are logged and swallowed, so start-up goes on to the timer even if the database
        // could not be prepared.
        try {
            SqliteDataController.getInstance(this).isCreatedDatabase();
        } catch (IOException e) {
            e.printStackTrace();
            DebugLog.D(TAG, "IOException ecetion", e);
        } catch (Exception e) {
            DebugLog.D(TAG, "createDbIfNotExist ecetion", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // cancel downtime
        cancelDownTimerTask();

    }

    /**
     * Start downtimer task
     */
    private void startDownTimerTask() {
        mCountDownTimer = new CountDownTimer(DELAY_DEFAULT, 50) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (mNewMailId != null) {
                    // Go to main activity
                    Intent intent = new Intent(SyncOfflineDataActivity.this, MainActivity.class);
                    // Passes the id on under the same key it was read with.
                    intent.putExtra("EMAIL_ID", mNewMailId);
                    startActivity(intent);
                    finish();
                } else {
                    startActivityAndFinish(MainActivity.class);
                }


            }
        };
        mCountDownTimer.start();
    }

    /**
     * Cancel downtimer task
     */
    private void cancelDownTimerTask() {
        // cancel downtime
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Clear the cached database if the data manager asks for it
     */
    public void checkForClearAppCached() {
        //check on setting data and clear app cached if it need
        DebugLog.D(TAG, "checkForClearAppCached: " + ApplicationModules.getInstant().getDataManager().isNeedClearAppCached());
        // The flag is reset once deletion has been attempted, whatever its result, so each request
        // clears the database only once.
        if (ApplicationModules.getInstant().getDataManager().isNeedClearAppCached()) {
            removeSqliteDataCache();
            ApplicationModules.getInstant().getDataManager().setIsNeedClearAppCached(false);
        }
    }

    /**
     * Remove cache database
     */
    private void removeSqliteDataCache() {
        boolean result = SqliteDataController.getInstance(SyncOfflineDataActivity.this).deleteDatabase();
        DebugLog.D(TAG, "removeSqliteDataCache: " + result);
    }
}
