/*
 * Unlock screen that BaseActivity.onResume opens after a lock. It binds the unlock view in init
 * and finishes once the password is confirmed.
 */
package com.dalvania.email.securemail.ui.applock.unlockapp;

import android.os.Bundle;

import com.dalvania.email.securemail.utils.DebugLog;

public class UnlockAppOnResumeActivity extends StartupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animations make it appear with no transition.
        overridePendingTransition(0, 0);
        DebugLog.logD("UnlockAppOnResumeActivity onCreate");

    }

    @Override
    public void init() {
        initView();
    }

    @Override
    public void onPasswordConfirmed(String password) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of revealing the locked screen.
        moveTaskToBack(true);
    }
}
