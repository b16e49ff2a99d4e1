/*
 * Produces the folder listings for the file picker and reports each one, with its path, through
 * OnGetFileManagerResult. getFilesManger builds the root list from the secondary and primary
 * storage directories. displayChildFiles and backToParentFolder move mCurrFileSelect down and up,
 * and going back from a storage root returns to the root list. isRootFolder records which kind of
 * list was shown last.
 */
package com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.model;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FilesManagerHelper {

    public final String TAG = "FilesManagerHelper";

    private OnGetFileManagerResult mOnGetFileManagerResult;

    private File primarySd;
    private File secondarySd;

    private File mCurrFileSelect;
    private ArrayList<FileItem> fileItems = new ArrayList<>();

    private boolean isRootFolder;

    public void setOnGetFileManagerResult(OnGetFileManagerResult onGetFileManagerResult) {
        this.mOnGetFileManagerResult = onGetFileManagerResult;
    }

    public void getFilesManger() {
        isRootFolder = true;

        primarySd = Environment.getExternalStorageDirectory();
        // The secondary storage root comes from the SECONDARY_STORAGE environment variable and is
        // listed first, but only when that directory exists.
        if (System.getenv("SECONDARY_STORAGE") != null){
            secondarySd = new File(System.getenv("SECONDARY_STORAGE"));
        }
        fileItems.clear();
        if (secondarySd != null && secondarySd.exists()){
            fileItems.add(new FileItem(secondarySd));
        }
        if (primarySd.exists()){
            fileItems.add(new FileItem(primarySd));
        }

        if(mOnGetFileManagerResult != null) {
            mOnGetFileManagerResult.onSuccess(fileItems, "/");
        }
    }

    public void displayChildFiles(FileItem fileItem) {
        isRootFolder = false;

        mCurrFileSelect = new File(fileItem.getPath());
        getListFileItems(mCurrFileSelect);
    }

    public boolean isGetInRootFolder() {
        return isRootFolder;
    }

    private void getListFileItems(File file) {
        fileItems.clear();

        // listFiles returns null for a non-directory or on an I/O error, which gives an empty
        // listing.
        File[] dirs = file.listFiles();

        if (dirs != null) {
            for (File fChild : dirs) {
                fileItems.add(new FileItem(fChild));
            }
        }

        if(mOnGetFileManagerResult != null) {
            Collections.sort(fileItems);
            mOnGetFileManagerResult.onSuccess(fileItems, file.getAbsolutePath());
        }
    }

    public void backToParentFolder() {
        // File equality is based on paths, so going back from either storage root itself shows the
        // root list instead of that root's parent directory.
        if (mCurrFileSelect.equals(primarySd) || mCurrFileSelect.equals(secondarySd)){
            getFilesManger();
        } else {
            mCurrFileSelect = mCurrFileSelect.getParentFile();
            getListFileItems(mCurrFileSelect);
        }
    }
}
