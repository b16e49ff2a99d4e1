/*
 * Presenter for the setup screen; initData, called from SetupActivity.onCreate after attachView,
 * has an empty body.
 */
package com.dalvania.email.securemail.ui.applock.setup.setup.presenter;

import com.dalvania.email.securemail.ui.applock.setup.setup.view.SetupMvpView;
import com.dalvania.email.securemail.ui.base.BasePresenter;

public class SetupPresenter extends BasePresenter<SetupMvpView> {
    public void initData() {
    }
}
