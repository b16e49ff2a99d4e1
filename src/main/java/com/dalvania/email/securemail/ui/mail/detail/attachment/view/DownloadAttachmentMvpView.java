/*
 * View contract for downloading a mail attachment. It covers the download from start through
 * failure, unavailability or success (with the saved path), then opening or cancelling, the result
 * of saving to a new folder, and handing over an attachment file.
 */
package com.dalvania.email.securemail.ui.mail.detail.attachment.view;

import com.dalvania.email.securemail.data.models.message.MessageAttachmentFile;
import com.dalvania.email.securemail.ui.base.BaseMvpView;

public interface DownloadAttachmentMvpView extends BaseMvpView {
    void loadBannerAds();

    void onStartDownloadAttachFiles();

    void downloadFailured(String mess);

    void notAvaiableForDownload(String msg);

    void downloadAttachFileSuccess(String filePath);

    void openAttachFile();

    void cancelDownloadAttachFile();

    void resultSaveFileToNewFolder(boolean isSaveSuccess, String newPath);

    void getAttachFile(MessageAttachmentFile attachmentFile);
}
