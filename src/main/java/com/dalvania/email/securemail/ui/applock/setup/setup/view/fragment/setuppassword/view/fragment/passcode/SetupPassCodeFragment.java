/*
 * Passcode page of the setup pager, which asks for a passcode twice and passes it upward only when
 * both entries match. Input events from PasscodeView go to SetupPasscodePresenter, which keeps the
 * two-step state and calls back here to change the status text and clear the input. A matched code
 * goes to the PasswordCheckListener that the host sets. The presenter is created in onCreateView,
 * and getCurrentState and onRefresh read from it.
 */
package com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.view.fragment.passcode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.applock.custom.ScaledImageView;
import com.dalvania.email.securemail.ui.applock.custom.passwordview.OnPasswordListener;
import com.dalvania.email.securemail.ui.applock.custom.passwordview.PasswordCheckListener;
import com.dalvania.email.securemail.ui.applock.custom.passwordview.passcode.PasscodeStatusView;
import com.dalvania.email.securemail.ui.applock.custom.passwordview.passcode.PasscodeView;
import com.dalvania.email.securemail.ui.applock.data.entity.BasePassTheme;
import com.dalvania.email.securemail.ui.applock.data.entity.PasscodeTheme;
import com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.SetupPasswordFragment;
import com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.view.fragment.BaseSetupPasswordFragment;

public class SetupPassCodeFragment extends BaseSetupPasswordFragment implements SetupPasscodeMvpView, OnPasswordListener {


    PasscodeView mPasscodeView;
    PasscodeStatusView mTvState;
    SetupPasscodePresenter mPresenter;
    /**
     * Set by the host through setPasswordCheckListener; while it is null, a confirmed code is not
     * passed on.
     */
    PasswordCheckListener mPasswordCheckListener;
    private ScaledImageView mImgDefaultIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.amz_fragment_setup_pass_code, container, false);
        mPresenter = new SetupPasscodePresenter();
        mPresenter.attachView(this);
        initView(view);
        initListener();
        mPresenter.initData();
        return view;
    }

    @Override
    public void initMvp() {

    }

    private void initView(View view) {
        mTvState = view.findViewById(R.id.tv_state_setup_passcode);
        mPasscodeView = view.findViewById(R.id.pv_setup_passcode);
        mImgDefaultIcon = view.findViewById(R.id.simg_setup_passcode_default_icon);
        mTvState.setupWithPassCodeView(mPasscodeView);
    }

    private void initListener() {
        // This fragment receives start and detected events, and cancel is handled separately to
        // restore the prompt for the current state.
        mPasscodeView.addOnPasswordListener(this);
        mPasscodeView.setOnClickCancelListener(new PasscodeView.OnClickCancelListener() {
            @Override
            public void onClickCancel() {
                mPresenter.onClickCancel();
            }
        });
    }

    @Override
    public void onPasswordDetected(String passwordStr) {
        // Every completed entry goes to the presenter, which decides whether it is the first or
        // the second entry.
        mPresenter.onPasscodeDetected(passwordStr);
    }

    @Override
    public void onPasswordStart() {
        // Starting to type clears the status text, because the presenter sends STATE_NONE.
        mPresenter.onPasscodeStart();
    }

    @Override
    public void onPasswordInput(int lengh) {

    }

    @Override
    public void switchToConfirmingState() {
        mTvState.setText(getText(R.string.enter_passcode_again));
        // Clearing the input lets the second entry start empty.
        mPasscodeView.reset();
    }

    @Override
    public void onPasscodeNotMatched() {
        mTvState.setText(getText(R.string.passcode_not_match));
        // The state stays at confirming, so the next entry is compared with the first code again.
        mPasscodeView.reset();
    }

    @Override
    public void onPasscodeConfirmed(String passWord) {
        if (mPasswordCheckListener != null) {
            mPasswordCheckListener.onPasswordConfirmed(passWord);
        }
    }

    @Override
    public void refreshLayout() {
        // Called after the presenter drops back to initializing, and shows the first prompt again.
        mTvState.setText(getText(R.string.enter_passcode));
        mPasscodeView.reset();
    }

    @Override
    public void updateStateText(int state) {
        // For example, a cancel while confirming shows the enter-again prompt, and STATE_NONE
        // leaves the text empty.
        if (state == SetupPasswordFragment.STATE_INITIALIZING) {
            mTvState.setText(getText(R.string.enter_passcode));
        } else if (state == SetupPasswordFragment.STATE_CONFIRMING) {
            mTvState.setText(getText(R.string.enter_passcode_again));
        } else {
            mTvState.setText("");
        }
    }

    @Override
    public void setPassTheme(PasscodeTheme passTheme) {
        mPasscodeView.setTheme(passTheme);
        // The status text takes its color and theme from the same passcode theme.
        setupStateText(passTheme);
        // The default icon is shown only for the theme with DEFAULT_THEM_ID.
        setDefaultIconVisibility(passTheme.getId() == BasePassTheme.DEFAULT_THEM_ID);
    }

    private void setupStateText(PasscodeTheme passTheme) {
        mTvState.setTextColor(getResources().getColor(passTheme.getTextColor()));
        mTvState.setTheme(passTheme);
    }

    @Override
    public void onRefresh() {
        if (mPresenter != null) {
            mPresenter.refresh();
        }
    }

    @Override
    public void setPasswordCheckListener(PasswordCheckListener listener) {
        mPasswordCheckListener = listener;
    }

    @Override
    public void setDefaultIconVisibility(boolean isVisible) {
        // INVISIBLE keeps the icon's space in the layout, unlike GONE.
        mImgDefaultIcon.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getCurrentState() {
        return mPresenter.getCurrentState();
    }
}
