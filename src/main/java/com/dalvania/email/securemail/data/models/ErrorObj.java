/*
 * Carries an error message, given as text or as a string resource id resolved through the
 * application instance, plus an optional numeric code that stays 0 unless set.
 */
package com.dalvania.email.securemail.data.models;

import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.utils.MyTextUtils;

public class ErrorObj {
    private String errorMsg;
    private int errorCode;

    public ErrorObj(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ErrorObj() {
    }

    public ErrorObj(int res) {
        this.errorMsg = BaseApplication.getInstance().getString(res);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        // Null or empty messages read as "".
        return !MyTextUtils.isEmpty(errorMsg) ? errorMsg : "";
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
