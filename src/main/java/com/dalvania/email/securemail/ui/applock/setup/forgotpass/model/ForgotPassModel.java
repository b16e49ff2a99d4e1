/*
 * Stores the reset verify code under the key VERIFY_CODE through the data manager and reads it
 * back, so code generation and code checking share one value.
 */
package com.dalvania.email.securemail.ui.applock.setup.forgotpass.model;

import com.dalvania.email.securemail.ApplicationModules;

public class ForgotPassModel {
    public static void saveVerifyCode(String code) {
        ApplicationModules.getInstant().getDataManager().saveString("VERIFY_CODE", code);
    }

    public static String getVerifyCode() {
        return ApplicationModules.getInstant().getDataManager().getString("VERIFY_CODE");
    }
}
