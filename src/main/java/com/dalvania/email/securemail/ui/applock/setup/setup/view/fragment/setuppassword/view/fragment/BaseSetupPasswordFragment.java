/*
 * Base for the pages inside the setup pager, so the host can set a confirmation listener, show or
 * hide a default icon, and read each page's entry state without knowing which page it holds.
 */
package com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.view.fragment;

import com.dalvania.email.securemail.ui.applock.custom.passwordview.PasswordCheckListener;
import com.dalvania.email.securemail.ui.base.BaseFragment;

public abstract class BaseSetupPasswordFragment extends BaseFragment{
    public abstract void setPasswordCheckListener(PasswordCheckListener listener);

    public abstract void setDefaultIconVisibility(boolean isVisible);

    /**
     * Returns one of SetupPasswordFragment's STATE_ values; the host passes it to its back-press
     * handling.
     */
    public abstract int getCurrentState();
}
