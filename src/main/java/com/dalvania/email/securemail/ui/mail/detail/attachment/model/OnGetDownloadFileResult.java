/*
 * Callback for one attachment download: the saved file's path, or the error.
 */
package com.dalvania.email.securemail.ui.mail.detail.attachment.model;

import com.dalvania.email.securemail.data.models.ErrorObj;

public interface OnGetDownloadFileResult {
    void downloadSuccess(String pathOfFile);
    void downloadFailed(ErrorObj errorObj);
}
