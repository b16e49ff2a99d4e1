/*
 * Callbacks SetupPasscodePresenter uses to drive the passcode page: ask for the second entry,
 * report a mismatch or a matched code, reset the page, set the status text for a state, and apply
 * a theme.
 */
package com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.view.fragment.passcode;

import com.dalvania.email.securemail.ui.applock.data.entity.PasscodeTheme;
import com.dalvania.email.securemail.ui.base.BaseMvpView;

public interface SetupPasscodeMvpView extends BaseMvpView {
    void switchToConfirmingState();

    void onPasscodeNotMatched();

    void onPasscodeConfirmed(String passWord);

    void refreshLayout();

    void updateStateText(int state);

    void setPassTheme(PasscodeTheme passTheme);
}
