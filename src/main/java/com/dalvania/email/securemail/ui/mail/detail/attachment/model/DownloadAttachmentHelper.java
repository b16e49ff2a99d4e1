/*
 * Saves mail attachments to local storage and tracks whether a download is running.
 * runDownloadFiles asks the shared MailcoreHelper to fetch one attachment into a folder. Its
 * success callback clears the running flag, tells the registered OnGetDownloadFileResult, and
 * records the saved path under the attachment's key in DataManager, where
 * thisFileAlreadyDownloaded later looks it up. The file-moving methods form a chain of fallbacks
 * for relocating a file.
 */
package com.dalvania.email.securemail.ui.mail.detail.attachment.model;

import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.data.DataManager;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.models.message.MessageAttachmentFile;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreHelper;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.FileUtils;
import com.dalvania.email.securemail.utils.MyTextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class DownloadAttachmentHelper {

    public final String TAG = "DownloadAttachmentHelper";

    /**
     * Receives download outcomes; it may be left null, in which case results are only logged.
     */
    private OnGetDownloadFileResult mOnGetDownloadFileResult;
    private DataManager mDataManager;

    /**
     * Set when a download starts, and cleared on success, on failure or by
     * cancelDownloadAttachmentFile.
     */
    private boolean mIsDownloadingProcess;

    public DownloadAttachmentHelper() {
        mDataManager = ApplicationModules.getInstant().getDataManager();
    }

    public void setOnGetDownloadFileResult(OnGetDownloadFileResult onGetDownloadFileResult) {
        this.mOnGetDownloadFileResult = onGetDownloadFileResult;
    }

    /**************************************************************************
     * ****************************** handle file ***************************
     **************************************************************************/


    /**
     * Move file from old location to new location, falling back to copying when rename fails.
     *
     * @param oldFolder is fullpath
     * @param newFolder is fullpath
     * @return boolean
     */
    public boolean moveFileToOtherFolder(String oldFolder, String newFolder) {
        boolean status = true;
        // Identical source and destination paths need no work and count as success.
        if (oldFolder.equals(newFolder)) {
            return status;
        }
        DebugLog.D(TAG, "move from:" + oldFolder);
        DebugLog.D(TAG, "move to:" + newFolder);

        File oldFile = new File(oldFolder);
        File newFile = new File(newFolder);

        //use fast method
        status = oldFile.renameTo(newFile);
        DebugLog.D(TAG, "moveFileToOtherFolder fast2: " + status);
        // renameTo returns false rather than throwing when it cannot move, for example across
        // storage volumes. Each fallback runs only when the previous step reported false: rename,
        // then channel copy, then byte-by-byte stream copy.
        if (!status) {
            //If can't use fast method, dive deep
            status = copy(oldFile, newFile);// Optional copy -> optimize
        }

        if (!status) {
            //if copy can't work, use dive deep method to move file
            status = moveFileSlower(oldFile, newFile);
        }
        return status;
    }

    public boolean copy(File src, File dst) {
        boolean status = true;
        long startTime = System.currentTimeMillis();
        try (FileInputStream in = new FileInputStream(src);
             FileOutputStream out = new FileOutputStream(dst)) {
            FileChannel inChannel = in.getChannel();
            FileChannel outChannel = out.getChannel();
            // Transfers the source's full size, starting at offset 0, straight between channels.
            // Any exception, including a missing source or an unwritable destination, ends in the
            // catch and a false result.
            inChannel.transferTo(0, inChannel.size(), outChannel);
            in.close();
            out.close();
            long endTime = System.currentTimeMillis();
            DebugLog.D(TAG, "copy_delay_Success: " + (endTime - startTime));
            return status;
        } catch (Exception e1) {
            DebugLog.D(TAG, "copy_file: " + e1.getMessage());
            long endTime = System.currentTimeMillis();
            DebugLog.D(TAG, "copy_delay: " + (endTime - startTime));
        }
        status = false;
        return status;
    }

    public boolean moveFileSlower(File srcFile, File desFile) {
        boolean status = false;
        try {
            // Parent directories are created first so that the output stream can open. A
            // destination without a parent gives null here, which throws and is caught, returning
            // false.
            File dirDes = desFile.getParentFile();
            if (!dirDes.exists()) {
                dirDes.mkdirs();
            }

            try (// Open an input stream to the input file
                 InputStream in = new FileInputStream(srcFile.getAbsolutePath());
                 // Open an output stream to the destination
                 OutputStream out = new FileOutputStream(desFile.getAbsolutePath())) {

                // Buffer to hold data
                byte[] buffer = new byte[1024];

                int read;
                // read returns the byte count, or -1 at end of stream, and only that many bytes
                // are written. A final partial chunk is therefore copied without padding: for a
                // 2348-byte file, two full 1024-byte reads are followed by a 300-byte write.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }

                in.close();

                // flush
                out.flush();
                out.close();
            }

            // Reached only when the whole copy finished without an exception.
            status = true;
        } catch (FileNotFoundException f) {
            DebugLog.e(TAG, "moveFileSlower: " + f.getMessage());
        } catch (Exception e) {
            DebugLog.e(TAG, "moveFileSlower: " + e.getMessage());
        }
        return status;
    }

    /**
     * Check file for current mail is downloaded yet?
     *
     * @param file for check
     * @return if have return path, otherwise return emty string ""
     */
    public String thisFileAlreadyDownloaded(MessageAttachmentFile file) {
        // FileUtils derives this key from the attachment; it matches the key stored after a
        // successful download.
        String key = FileUtils.keyOfAttachFile(file);
        String path = mDataManager.getPathAttachFileByKey(key);
        // An empty or missing stored path and a path to a file that no longer exists both give "",
        // so a file deleted since it was saved counts as not downloaded.
        return (MyTextUtils.isEmpty(path) || !(new File(path)).exists())
                ? ""
                : path;
    }

    /**************************************************************************
     * ****************************** Action ********************************
     **************************************************************************/

    /**
     * Get instant mailcorHelper
     *
     * @return mailcore helper instance
     */
    public MailcoreHelper getMailcoreHelper() {
        return MailcoreHelper.getInstance(BaseApplication.getInstance());
    }

    /**
     * Start task download files
     *
     * @param currentEmail      current mail will be download
     * @param currAttachedFile  currrent attached file need to download
     * @param folderDestination destination is save files
     */
    public void runDownloadFiles(final Email currentEmail, final MessageAttachmentFile currAttachedFile, final String folderDestination) {
        // Set before the request, so isDownloadingProcess reports true while MailcoreHelper works.
        mIsDownloadingProcess = true;

        DebugLog.D(TAG, "runDownloadFiles" + currAttachedFile.getName() + "|" + currAttachedFile.getPartId() + "|" + folderDestination);
        getMailcoreHelper().getAttachments(currentEmail, currAttachedFile, folderDestination, new ApiListener<Boolean>() {
            @Override
            public void onSuccess(Boolean object, String... additionResult) {
                DebugLog.D(TAG, "runDownloadFiles onSuccess: " + object);
                mIsDownloadingProcess = false;
                if (mOnGetDownloadFileResult != null) {
                    // The reported path is the destination folder string joined directly with the
                    // attachment name, so folderDestination needs its trailing separator:
                    // "/storage/Mail/" and "a.pdf" give "/storage/Mail/a.pdf".
                    String pathAttachFile = folderDestination + currAttachedFile.getName();
                    mOnGetDownloadFileResult.downloadSuccess(pathAttachFile);

                    //Lưu lại path của file này
                    String key = FileUtils.keyOfAttachFile(currAttachedFile);
                    // Stores the path under the attachment key, so a later
                    // thisFileAlreadyDownloaded call returns it instead of an empty string.
                    ApplicationModules.getInstant().getDataManager().addPathSaveAttachFile(key, pathAttachFile);
                }
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                DebugLog.D(TAG, "runDownloadFiles onFailure: " + errorObj.getErrorMsg());
                mIsDownloadingProcess = false;
                if (mOnGetDownloadFileResult != null) {
                    mOnGetDownloadFileResult.downloadFailed(errorObj);
                }
            }
        });
    }

    /**
     * Check is downloading yet?
     *
     * @return true have downloading process is running
     */
    public boolean isDownloadingProcess() {
        return mIsDownloadingProcess;
    }

    /**
     * Cancel downloading files
     */
    public void cancelDownloadAttachmentFile() {
        // The flag is cleared at once, without waiting for MailcoreHelper to confirm the
        // cancellation.
        mIsDownloadingProcess = false;
        getMailcoreHelper().cancelGetAttachment();
    }
}
