/*
 * Presenter for StartupMvpView that adds no behavior to BasePresenter.
 */
package com.dalvania.email.securemail.ui.applock.unlockapp.presenter;

import com.dalvania.email.securemail.ui.applock.unlockapp.view.StartupMvpView;
import com.dalvania.email.securemail.ui.base.BasePresenter;

public class StartupPresenter extends BasePresenter<StartupMvpView> {

    public StartupPresenter() {
    }
}
