/*
 * Lists the calls SetupPasswordPresenter makes on its view: reading the chosen password type,
 * switching pages, moving on or going home, hiding the type toggle and closing the activity.
 */
package com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.view;

import com.dalvania.email.securemail.ui.base.BaseMvpView;

public interface SetupPasswordMvpView extends BaseMvpView{
    int getPasswordType();

    void goToNextStep();
    void goToHomeScreen();

    void showPatternUnlock();

    void showPasscodeUnlock();

    void hideFirstSetupIcons(boolean isShow);

    void finishActivity();
}
