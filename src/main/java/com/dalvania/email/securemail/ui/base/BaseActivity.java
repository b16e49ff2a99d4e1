/*
 * Base for the app's activities. It forces portrait, keeps the window out of screenshots when a
 * password is required, and listens for connectivity and token-expiry broadcasts from onCreate to
 * onDestroy. The app lock works through two per-instance flags. An in-app startActivity,
 * startActivityForResult or finish sets isAppAlive, and onResume clears it. onStop locks when
 * isAppAlive is false, a password is required and the screen is not an unlock or sign-in screen.
 * The next onResume of that same instance clears the lock and opens UnlockAppOnResumeActivity.
 */
package com.dalvania.email.securemail.ui.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.transition.Fade;
import android.transition.Slide;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreHelper;
import com.dalvania.email.securemail.data.remote.notification.MailSchedulingService;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.account.signin.home.SignInHomeActivity;
import com.dalvania.email.securemail.ui.applock.setup.forgotpass.ForgotPassActivity;
import com.dalvania.email.securemail.ui.applock.unlockapp.StartupActivity;
import com.dalvania.email.securemail.ui.applock.unlockapp.UnlockAppOnResumeActivity;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.NetworkUtil;
import com.dalvania.email.securemail.utils.TimeSpan;
import com.dalvania.email.securemail.utils.Utils;

public class BaseActivity extends AppCompatActivity implements BaseMvpView {
    /**
     * getClass() gives the concrete subclass, so the tag names it, e.g. "StartupActivity".
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * Starts true, is set true in onResume and false in onPause and onStop; read through
     * isInforeground.
     */
    protected boolean mIsInForeGround = true;

    protected Snackbar mSnackbar;
    protected AlertDialog mConfirmActionDialog;
    /**
     * Gates the keyboard hiding in dispatchTouchEvent; onCreate sets it false.
     */
    private boolean mIsAutoHideKeyboardWhenTouchOver;

    /**
     * When true, onStop treats the stop as movement inside the app and does not lock. Set by
     * in-app starts and finish, cleared in onResume.
     */
    private boolean isAppAlive;
    /**
     * Set by onStop through lockApp and cleared in onResume through unLockApp. It belongs to this
     * instance only, so only the instance that stopped shows the unlock screen when it resumes.
     */
    private boolean isAppLocked = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preventScreenShotInRecentApps();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mIsAutoHideKeyboardWhenTouchOver = false;

        // These receivers stay registered until onDestroy, so they also fire while the activity
        // sits in the back stack, not only while it is visible.
        registerReceiver();
    }

    private void preventScreenShotInRecentApps() {
        // FLAG_SECURE blocks screenshots and blanks the recent-apps thumbnail. The password
        // setting is read once in onCreate, so changing it later does not alter windows already
        // created.
        if (ApplicationModules.getInstant().getDataManager().getIsPasswordRequired()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    private void registerReceiver(){
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(baseReceiver, new IntentFilter("ACTION_INIT_MAILCORE_ON_TOKEN_EXPIRED"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkChangeReceiver);
        unregisterReceiver(baseReceiver);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Unregistering a receiver that is not registered throws IllegalArgumentException;
        // catching it lets onDestroy finish, e.g. on a second unregister of the same receiver.
        try {
            super.unregisterReceiver(receiver);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupWindowAnimations() {
        // requestFeature has to run before content is added to the window, or the window throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        Fade fade = new Fade();
        // Fade on enter and slide on exit, each taking its duration from TimeSpan.fromSeconds(1).
        fade.setDuration(TimeSpan.fromSeconds(1));
        getWindow().setEnterTransition(fade);

        Slide slide = new Slide();
        slide.setDuration(TimeSpan.fromSeconds(1));
        getWindow().setExitTransition(slide);
    }

    public void startActivityNow(Class<? extends Activity> activityOpen) {
        Intent intent = new Intent(this, activityOpen);
        startActivity(intent);
    }

    public void startActivityForResultNow(Class<? extends Activity> activityOpen, int requestCode) {
        Intent intent = new Intent(this, activityOpen);
        startActivityForResult(intent, requestCode);
    }

    public void startActivityClearTask(Class<? extends Activity> activityOpen) {
        Intent intent = new Intent(this, activityOpen);
        // NEW_TASK with CLEAR_TASK removes every activity already in the target task, so the
        // started screen becomes its only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void startActivityAndFinish(Class<? extends Activity> activityOpen) {
        Intent intent = new Intent(this, activityOpen);
        startActivity(intent);
        // Both the in-app start and finish set isAppAlive, so the stop that follows does not lock.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        removeNotifyNewMailIfExist();
        mIsInForeGround = true;
        // Back on screen: the next stop locks again unless it is in-app; a stop that locked asks now.
        setIsAppAlive(false);
        if (isAppLocked()) {
            unLockApp();
            // startActivityNow goes through startActivity, which sets isAppAlive again for an
            // in-app class. Trace: onStop locks, onResume clears isAppAlive and then the lock, and
            // starting the unlock screen sets isAppAlive true. The stop caused by the unlock
            // screen covering this activity therefore does not lock again.
            startActivityNow(UnlockAppOnResumeActivity.class);
        }
    }


    /**
     * remove the new mail notification if it is shown
     */
    private void removeNotifyNewMailIfExist() {
        NotificationManager mNotifyMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling an id with no notification showing does nothing, so this is called on every
        // resume.
        mNotifyMgr.cancel(MailSchedulingService.NOTIFICATION_ID);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsInForeGround = false;
    }

    protected void dismissConfirmDialog() {
        // Only a dialog that is showing gets dismissed and cleared; a created but hidden dialog
        // keeps its reference.
        if (mConfirmActionDialog != null && mConfirmActionDialog.isShowing()) {
            mConfirmActionDialog.dismiss();
            mConfirmActionDialog = null;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Every intent passed here gets FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, including ones from
        // startActivityNow, startActivityAndFinish and BaseFragment.startActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        super.startActivity(intent);
        if (intent.getComponent() != null) {

            DebugLog.logD("startActivity ", intent.getComponent().getClassName(), getPackageName());

            // The in-app test is a substring match on the component class name. A start to another
            // app's activity leaves isAppAlive false, so the following stop can lock. An implicit
            // intent without a component leaves the flag unchanged.
            if (intent.getComponent().getClassName().contains(getPackageName())) {
                DebugLog.logD("startActivity ", "setIsAppAlive");
                setIsAppAlive(true);
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Same in-app test as startActivity, but without the recents flag.
        if (intent.getComponent() != null && intent.getComponent().getClassName().contains(getPackageName())) {
            setIsAppAlive(true);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The finishing activity is stopped after this call, and setting isAppAlive keeps that
        // stop from locking, including for a back press on the last screen.
        setIsAppAlive(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsInForeGround = false;
        DebugLog.E(TAG, "onStop : " + toString());
        // All three conditions must hold. For example, pressing Home on a mail screen with a
        // password set leaves isAppAlive false and locks. Opening another app screen through
        // startActivity has already set isAppAlive true, so that stop does not lock.
        if (!isAppAlive && ApplicationModules.getInstant().getDataManager().getIsPasswordRequired() && isNeedShowUnlockAppActivity()) {
            lockApp();
            DebugLog.E(TAG, "onStop - lock app : " + toString());
        }

    }

    private boolean isNeedShowUnlockAppActivity() {
        // The startup, forgot-password, sign-in home and unlock-on-resume screens never lock on
        // stop.
        return !(this instanceof StartupActivity || this instanceof ForgotPassActivity || this instanceof SignInHomeActivity || this instanceof UnlockAppOnResumeActivity);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Focus is read before dispatch because the touch can move it; the keyboard is only
            // considered when an EditText had focus before the event.
            View v = getCurrentFocus();
            boolean ret = super.dispatchTouchEvent(ev);
            if (v instanceof EditText && mIsAutoHideKeyboardWhenTouchOver) {
                View w = getCurrentFocus();
                int[] scrcoords = new int[2];
                w.getLocationOnScreen(scrcoords);
                // Converts the raw screen point into the focused view's parent coordinates.
                // Example: a view with left 20 drawn at screen x 100, touched at raw x 50, gives x
                // = 50 + 20 - 100 = -30. That is below the left of 20, so the touch counts as
                // outside.
                float x = ev.getRawX() + w.getLeft() - scrcoords[0];
                float y = ev.getRawY() + w.getTop() - scrcoords[1];

                // Only releasing a touch outside the view's bounds hides the keyboard; presses and
                // moves do not.
                if (ev.getAction() == MotionEvent.ACTION_UP
                        && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w
                        .getBottom())) {
                    try {
                        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(this.getWindow().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception ignored) {
                    }


                }
            }
            return ret;
        } catch (Exception ignored) {
            return false;
        }
    }

    protected boolean isConnectNetwork() {
        return NetworkUtil.isConnectInternet(this);
    }

    protected void dismissSnackBar() {
        if (mSnackbar != null && mSnackbar.isShown()) {
            mSnackbar.dismiss();
            mSnackbar = null;
        }
    }

    protected void showToast(String msg) {
        Utils.showToast(getApplicationContext(), msg);
    }

    protected void showToast(int resId) {
        showToast(getString(resId));
    }

    /**
     * Requires mSnackbar to be set; it recolors the action text, the background and the message
     * text found by R.id.snackbar_text.
     */
    protected void setColorSnackBar() {
        mSnackbar.setActionTextColor(ContextCompat.getColor(this, R.color.dark_text_snack_bar));
        mSnackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.gray_snack_bar_bkg));
        TextView textView = (TextView) mSnackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.dark_text_snack_bar));
    }

    protected boolean isInforeground() {
        return mIsInForeGround;
    }

    public Context getContext() {
        // Returns the activity itself, satisfying BaseMvpView.getContext.
        return this;
    }

    public void onDataCleared() {
        // finish also sets isAppAlive, so clearing data does not lock on the following stop.
        finish();
    }

    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on every connectivity broadcast, including disconnects. It signs in the current
            // account again only when NetworkUtil reports internet and an account exists. Each
            // created BaseActivity holds its own registration, so each one that receives the
            // broadcast calls signIn.
            Account account = getAccountHelper().getCurrentAccount();
            if (NetworkUtil.isConnectInternet() && account != null) {
                DebugLog.logD("onNetworkConnectChange : connected");
                getAccountHelper().signIn(account, MailcoreHelper.getInstance(getContext()).getDefaultApiListener(true));
            }
        }
    };


    private BroadcastReceiver baseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_INIT_MAILCORE_ON_TOKEN_EXPIRED".equals(intent.getAction())) {
                // onTokenExpired does nothing here; subclasses override it to react to the
                // broadcast.
                onTokenExpired();
            }
        }
    };

    public void onTokenExpired() {

    }

    @Override
    public void initMvp() {

    }

    public AccountHelper getAccountHelper() {
        return AccountHelper.getInstance(this);
    }

    public void setIsAppAlive(boolean appRunning) {
        isAppAlive = appRunning;
        // toString is appended so the log shows which activity instance changed the flag.
        DebugLog.d(DebugLog.TAG, "setIsAppAlive : " + isAppAlive + toString());
    }

    private void lockApp() {
        isAppLocked = true;
    }

    public void unLockApp() {
        isAppLocked = false;
    }

    public boolean isAppLocked() {
        return isAppLocked;
    }
}
