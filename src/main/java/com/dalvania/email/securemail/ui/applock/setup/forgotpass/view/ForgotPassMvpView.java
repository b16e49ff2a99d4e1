/*
 * View contract for the forgot-password screen; the presenter calls processToResetPass after a
 * matching code.
 */
package com.dalvania.email.securemail.ui.applock.setup.forgotpass.view;

import com.dalvania.email.securemail.ui.base.BaseMvpView;

public interface ForgotPassMvpView extends BaseMvpView {
    void gotoDiySetupActivity();

    void processToResetPass();
}
