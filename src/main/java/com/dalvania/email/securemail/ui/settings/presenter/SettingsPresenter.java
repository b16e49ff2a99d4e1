/*
 * Presenter for a SettingsMvpView that keeps one SettingsHelper, given at construction and
 * replaceable later through the setter; it defines no other behavior.
 */
package com.dalvania.email.securemail.ui.settings.presenter;

import com.dalvania.email.securemail.ui.base.BasePresenter;
import com.dalvania.email.securemail.ui.settings.model.SettingsHelper;
import com.dalvania.email.securemail.ui.settings.view.SettingsMvpView;

public class SettingsPresenter extends BasePresenter<SettingsMvpView> {

    private SettingsHelper mSettingsHelper;

    public SettingsPresenter(SettingsHelper settingsHelper) {
        this.mSettingsHelper = settingsHelper;
    }

    /**
     * Overwrites the helper passed to the constructor, so later presenter code sees only the
     * latest one.
     */
    public void setSettingsHelper(SettingsHelper mSettingsHelper) {
        this.mSettingsHelper = mSettingsHelper;
    }
}
