/*
 * Drives the attachment download screen. It reads the attachment and its email from the launching
 * Intent and asks the helper for an already saved copy. If there is no copy and the device is
 * online, it starts a download; otherwise it tells the view why it cannot. The constructor
 * registers the presenter as the helper's result listener, so download outcomes return through
 * downloadSuccess and downloadFailed, which skip the view once it is detached. The
 * moveToDownloadFolder overloads move a saved file to another folder and record the new path in
 * the data manager only when the move succeeds.
 */
package com.dalvania.email.securemail.ui.mail.detail.attachment.presenter;

import android.content.Intent;

import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.models.message.MessageAttachmentFile;
import com.dalvania.email.securemail.ui.base.BasePresenter;
import com.dalvania.email.securemail.ui.mail.detail.attachment.model.DownloadAttachmentHelper;
import com.dalvania.email.securemail.ui.mail.detail.attachment.model.OnGetDownloadFileResult;
import com.dalvania.email.securemail.ui.mail.detail.attachment.view.DownloadAttachmentMvpView;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.FileUtils;
import com.dalvania.email.securemail.utils.NetworkUtil;

import java.io.File;

public class DownloadAttachmentPresenter extends BasePresenter<DownloadAttachmentMvpView>
        implements OnGetDownloadFileResult {
    private static final String TAG = "DownloadAttachmentPresenter";

    private DownloadAttachmentHelper mDownloadAttachmentHelper;

    /**
     * Registers this presenter as the helper's single result listener right away, so every
     * download callback the helper raises reaches this presenter.
     */
    public DownloadAttachmentPresenter(DownloadAttachmentHelper document_attach_model) {
        this.mDownloadAttachmentHelper = document_attach_model;

        this.mDownloadAttachmentHelper.setOnGetDownloadFileResult(this);
    }

    /**
     * Hands the attachment extra to the view before returning the email extra. Either value comes
     * back null when the Intent lacks that key.
     */
    public Email getEmailContainAttachFile(Intent intent) {
        getMvpView().getAttachFile((MessageAttachmentFile) intent.getSerializableExtra("CURR_ATTACH_FILE"));

        return (Email) intent.getSerializableExtra("SELECTED_EMAIL");
    }

    /**
     * The target is the device download folder plus the attachment's bare file name. The view is
     * told the outcome and the target path whether or not the move worked.
     */
    public void moveToDownloadFolder(String curr_path_file_save, MessageAttachmentFile file) {
        String path_curr_file = FileUtils.absolutePathOfFile(FileUtils.pathDownloadFolderOfDevice(), attachFileName(file));

        boolean isSaveSuccess = mDownloadAttachmentHelper.moveFileToOtherFolder(curr_path_file_save, path_curr_file);

        if (isSaveSuccess)
            ApplicationModules.getInstant().getDataManager().addPathSaveAttachFile(
                    FileUtils.keyOfAttachFile(file),
                    path_curr_file
            );

        getMvpView().resultSaveFileToNewFolder(isSaveSuccess, path_curr_file);
    }

    /**
     * Same as the other overload, but the caller supplies the destination folder instead of the
     * device download folder.
     */
    public void moveToDownloadFolder(String curr_path_file_save, String final_path_folder_save, MessageAttachmentFile file) {
        String path_curr_file = FileUtils.absolutePathOfFile(final_path_folder_save, attachFileName(file));

        boolean isSaveSuccess = mDownloadAttachmentHelper.moveFileToOtherFolder(curr_path_file_save, path_curr_file);

        // The data manager gets the new path, keyed by the attachment's key, only after a
        // successful move.
        if (isSaveSuccess)
            ApplicationModules.getInstant().getDataManager().addPathSaveAttachFile(
                    FileUtils.keyOfAttachFile(file),
                    path_curr_file
            );

        getMvpView().resultSaveFileToNewFolder(isSaveSuccess, path_curr_file);
    }

    public void checkForDownloadAttachFiles(Email currEmail, MessageAttachmentFile attach_file) {
        try {
            DebugLog.D(TAG, "checkForDownloadAttachFiles: " + currEmail.getId()
                    + "|" + attach_file.getUId()
                    + "|" + attach_file.getName()
                    + "|" + attach_file.getPartId()
                    + "|" + attach_file.getSize());

            // An empty string means no saved copy is known for this attachment.
            String path_attach_files = mDownloadAttachmentHelper.thisFileAlreadyDownloaded(attach_file);

            DebugLog.D(TAG, "path_attach_files: "
                    + path_attach_files + "|"
                    + new File(path_attach_files).exists());

            if (path_attach_files.isEmpty()) {

                if (NetworkUtil.isConnectInternet(getMvpView().getContext())) {

                    // The download goes to the default attachments folder. The result arrives
                    // later through downloadSuccess or downloadFailed, so the view is only told
                    // that the download has started.
                    mDownloadAttachmentHelper.runDownloadFiles(
                            currEmail,
                            attach_file,
                            FileUtils.pathDefaultAttachFiles()
                    );

                    getMvpView().onStartDownloadAttachFiles();
                } else {
                    getMvpView().notAvaiableForDownload(getString(R.string.msg_please_check_internet_connect));
                }

            } else {
                // A copy already exists, so its path goes straight to the view without any network
                // access.
                getMvpView().downloadAttachFileSuccess(path_attach_files);
            }
        } catch (Exception e) {
            DebugLog.D(TAG, "checkForDownloadAttachFiles error: " + e.getMessage());
        }

    }

    @Override
    public void downloadFailed(ErrorObj errorObj) {
        if (getMvpView() != null) {
            getMvpView().downloadFailured(getString(R.string.msg_download_file_failured));
        }
    }

    @Override
    public void downloadSuccess(String path_saved) {
        if (getMvpView() != null) {
            getMvpView().downloadAttachFileSuccess(path_saved);
        }
    }

    public boolean isDownloadingProcess() {
        return mDownloadAttachmentHelper.isDownloadingProcess();
    }

    /**
     * Converts backslashes to slashes and keeps only the last path segment, so the file lands
     * directly in the target folder. For example, "..\\docs\\a.pdf" becomes "../docs/a.pdf" and
     * then "a.pdf". A null name gives null.
     */
    private static String attachFileName(MessageAttachmentFile file) {
        String name = file.getName();
        if (name == null) {
            return null;
        }
        return new File(name.replace('\\', '/')).getName();
    }

    public void cancelDownloadAttachmentFile() {
        mDownloadAttachmentHelper.cancelDownloadAttachmentFile();
    }
}
