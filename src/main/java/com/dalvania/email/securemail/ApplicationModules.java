/*
 * Holds one shared set of app-wide modules. The mail alarm receiver is created along with the
 * holder. The data manager and permission checker stay null until their setters are called, so the
 * getters return null if read before setup.
 */
package com.dalvania.email.securemail;

import com.dalvania.email.securemail.data.DataManager;
import com.dalvania.email.securemail.data.remote.notification.MailAlarmReceiver;
import com.dalvania.email.securemail.utils.CheckPermissions;

/**
 * ApplicationModules
 * <p>
 * This is containers for global modules
 */

public class ApplicationModules {
    private static ApplicationModules applicationModules;
    private DataManager dataManager;

    private MailAlarmReceiver mAlarmNewMails;

    private CheckPermissions checkPermissions;

    public ApplicationModules() {
        // The alarm receiver is the only module built here and has no setter, so its getter never
        // returns null.
        mAlarmNewMails = new MailAlarmReceiver();
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static ApplicationModules getInstant() {
        if (applicationModules == null){
            applicationModules = new ApplicationModules();
        }
        return applicationModules;
    }

    public MailAlarmReceiver getAlarmReceiverCheckNewMails() {
        return mAlarmNewMails;
    }

    public void setCheckPermissions(CheckPermissions checkPermissions) {
        this.checkPermissions = checkPermissions;
    }

    public CheckPermissions getCheckPermissions() {
        return checkPermissions;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public void setDataManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }
}
