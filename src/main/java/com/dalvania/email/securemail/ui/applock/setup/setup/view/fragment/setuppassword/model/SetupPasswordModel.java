/*
 * Saves setup results through the app-wide DataManager: the theme id and style together in one
 * call, and the locked password in another.
 */
package com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.model;

import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.data.DataManager;

public class SetupPasswordModel {
    private DataManager mDatamanager;
    public SetupPasswordModel() {
        mDatamanager = ApplicationModules.getInstant().getDataManager();
    }

    public void saveThemeData(int themeId, int themStyle) {
        // Gets the manager again before writing, so theme values go to whatever instance
        // ApplicationModules holds at that moment.
        mDatamanager = ApplicationModules.getInstant().getDataManager();
        mDatamanager.setCurrentThemeId(themeId);
        mDatamanager.setCurrentThemeStyle(themStyle);
    }

    public void savePassword(String password) {
        mDatamanager.saveLockedPassword(password);
    }
}
