/*
 * View contract for the startup screen that adds nothing to BaseMvpView.
 */
package com.dalvania.email.securemail.ui.applock.unlockapp.view;

import com.dalvania.email.securemail.ui.base.BaseMvpView;

public interface StartupMvpView extends BaseMvpView {
}
