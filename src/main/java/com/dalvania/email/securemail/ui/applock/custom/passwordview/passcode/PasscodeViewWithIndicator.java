/*
 * Combines a PasscodeView with a PasscodeStatusView whose dots follow its input, and keeps the two
 * in step on theme changes, reset and cancel. Outside listeners are added to the inner
 * PasscodeView.
 */
package com.dalvania.email.securemail.ui.applock.custom.passwordview.passcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.applock.custom.passwordview.OnPasswordListener;
import com.dalvania.email.securemail.ui.applock.data.entity.PasscodeTheme;

public class PasscodeViewWithIndicator extends RelativeLayout implements PasscodeView.OnClickCancelListener {
    PasscodeView mPasscodeView;
    PasscodeStatusView mStatusView;

    public PasscodeViewWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initListener();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.amz_layout_passcode_with_indicator, this);

        mPasscodeView = (PasscodeView) findViewById(R.id.passcode_view_passcode_view_with_indicator);
        mStatusView = (PasscodeStatusView) findViewById(R.id.passcode_status_view);
        // From here, the status view's dots follow digit input; the empty setText then shows the
        // dots.
        mStatusView.setupWithPassCodeView(mPasscodeView);
        mStatusView.setText("");
    }

    private void initListener() {
        mPasscodeView.setOnClickCancelListener(this);
    }


    public void addOnPasswordListener(OnPasswordListener listener) {
        mPasscodeView.addOnPasswordListener(listener);
    }

    public void setTheme(PasscodeTheme theme) {
        mPasscodeView.setTheme(theme);
        mStatusView.setTheme(theme);
    }

    public void reset() {
        mPasscodeView.reset();
        mStatusView.reset();
    }

    /**
     * Clears only the digits; the dots keep their colours.
     */
    public void resetPasscodeView() {
        mPasscodeView.reset();
    }

    @Override
    public void onClickCancel() {
        // PasscodeView has already cleared its digits before calling this, so only the dots need
        // resetting.
        mStatusView.reset();
    }
}
