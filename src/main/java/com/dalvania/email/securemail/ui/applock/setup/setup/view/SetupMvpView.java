/*
 * Calls a setup presenter can make on its activity: hide the step indicator or set the background.
 */
package com.dalvania.email.securemail.ui.applock.setup.setup.view;

import com.dalvania.email.securemail.ui.base.BaseMvpView;

public interface SetupMvpView extends BaseMvpView {
    void hideFirstSetupIcons();
    void setBackgroundImage(int imgId);
}
