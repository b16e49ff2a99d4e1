/*
 * Loading view that shows a status line and can cycle through placeholder progress messages on a
 * timer. showProgressFakeDefault(true) resets the message index and starts a countdown whose ticks
 * advance through connecting, authenticating and checking messages, then settle on a please-wait
 * message. Direct showStatus calls share the same index, so they also advance the sequence. The
 * timer is cancelled on restart, on showProgressFakeDefault(false) and when the view is detached.
 */
package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.utils.TimeSpan;

/**
 * splash screen hiển thị trạng thái tiến trình
 */
public class SplashScreenView extends RelativeLayout {
    private static final String TAG = "SplashScreenView";
    private LayoutInflater mInflater;
    private View mViewRoot;
    private TextView tvStatus;
    /**
     * Position in the placeholder message sequence; showStatus increments it, so it is also
     * counted by direct calls.
     */
    private int mIndexShowStatus;
    private CountDownTimer mCountDownTimer;

    public SplashScreenView(Context context) {
        super(context);
        this.mInflater = LayoutInflater.from(context);
        initViews();
    }

    public SplashScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mInflater = LayoutInflater.from(context);
        initViews();
    }

    public SplashScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mInflater = LayoutInflater.from(context);
        initViews();
    }

    public void initViews() {
        mViewRoot = mInflater.inflate(R.layout.amz_splash_progress_layout, this, true);
        tvStatus = (TextView) mViewRoot.findViewById(R.id.tv_status);
    }

    /**
     * statusId must be a string resource id.
     */
    public void showStatus(int statusId) {
        tvStatus.setText(getContext().getString(statusId));
        mIndexShowStatus++;
    }

    /**
     * show các trạng thái ảo trong khi chờ đợi
     */
    public void showProgressFakeDefault(boolean isShowing) {
        // Cancelling first means repeated calls never leave two timers running, and passing false
        // simply stops the sequence.
        cancelCoundownTimer();
        if (isShowing) {
            mIndexShowStatus = 0;
            // The timer runs for twelve seconds and ticks every two seconds, both converted
            // through TimeSpan.fromSeconds.
            mCountDownTimer = new CountDownTimer(TimeSpan.fromSeconds(12), TimeSpan.fromSeconds(2)) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (getVisibility() == VISIBLE) {
                        // Indices 0–3 each show a distinct message once. From index 4 onward every
                        // tick repeats the please-wait text.
                        switch (mIndexShowStatus) {
                            case 0:
                                showStatus(R.string.status_connecting);
                                break;
                            case 1:
                                showStatus(R.string.status_authenticating);
                                break;
                            case 2:
                                showStatus(R.string.status_checking_credentials);
                                break;
                            case 3:
                                showStatus(R.string.status_still_checking);
                                break;
                            default:
                                showStatus(R.string.status_please_waiting);
                                break;
                        }
                    } else {
                        // While hidden, a tick shows the final text and does not advance the
                        // index; the timer itself keeps running.
                        onFinish();
                    }
                }

                @Override
                public void onFinish() {
                    tvStatus.setText(getContext().getString(R.string.status_please_waiting));
                }
            };
            mCountDownTimer.start();
        }
    }

    private void cancelCoundownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Stops the timer so its callbacks do not keep updating a view that is no longer in a window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelCoundownTimer();
    }
}
