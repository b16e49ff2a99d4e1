/*
 * Two-step state machine for passcode entry: the first entry is stored and the state moves to
 * confirming, then each later entry is compared with the stored one.
 */
package com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.view.fragment.passcode;

import com.dalvania.email.securemail.ui.applock.data.entity.BasePassTheme;
import com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.SetupPasswordFragment;
import com.dalvania.email.securemail.ui.base.BasePresenter;

public class SetupPasscodePresenter<T extends BasePassTheme> extends BasePresenter<SetupPasscodeMvpView> {
    /**
     * Starts in the first-entry state; only refresh sets it back after confirming.
     */
    private int mState = SetupPasswordFragment.STATE_INITIALIZING;
    /**
     * Holds the first entry; it stays null until the first code is detected.
     */
    private String mSavedPassword;

    public void initData() {
    }

    public int getCurrentState() {
        return mState;
    }

    public void onPasscodeDetected(String password) {
        if (mState == SetupPasswordFragment.STATE_INITIALIZING) {
            mSavedPassword = password;
            // The view is switched to the second prompt before the state changes.
            getMvpView().switchToConfirmingState();
            mState = SetupPasswordFragment.STATE_CONFIRMING;
        } else if (mState == SetupPasswordFragment.STATE_CONFIRMING) {
            // For example, first 1234 and then 1243 reports a mismatch and stays confirming;
            // entering 1234 next reports a match.
            if (isPasscodeMatched(password)) {
                getMvpView().onPasscodeConfirmed(password);
            } else {
                getMvpView().onPasscodeNotMatched();
            }
        }
    }

    private boolean isPasscodeMatched(String password) {
        // The confirming state is only reached after mSavedPassword is set, so it is non-null
        // here.
        return mSavedPassword.equals(password);
    }

    public void refresh() {
        // Drops back to the first entry; the stored code is overwritten by the next detected
        // entry.
        mState = SetupPasswordFragment.STATE_INITIALIZING;
        getMvpView().refreshLayout();
    }

    public void onPasscodeStart() {
        getMvpView().updateStateText(SetupPasswordFragment.STATE_NONE);
    }

    public void onClickCancel() {
        // Cancel restores the prompt for the state the presenter is in.
        getMvpView().updateStateText(mState);
    }
}
