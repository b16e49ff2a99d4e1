/*
 * Holds the folder picker's browsing state: whether the root list of storage volumes is showing
 * and which folder is currently open. Each listing is rebuilt into one shared list and reported
 * with a title to the registered OnGetFileManagerResult. getFoldersManger must run first, since it
 * sets primarySd, which backToParentFolder and getCurrFolderPath use. displayChildFolders must run
 * before backToParentFolder, because it sets mCurrFolderSelect.
 */
package com.dalvania.email.securemail.ui.mail.detail.attachment.save_to_device.model;

import android.os.Environment;

import com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.model.FileItem;
import com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.model.OnGetFileManagerResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SaveToDeviceHelper {
    public final String TAG = "SaveToDeviceHelper";

    private OnGetFileManagerResult mOnGetFileManagerResult;

    private ArrayList<FileItem> folders;
    private File mCurrFolderSelect;
    private boolean isRootFolder;
    private File primarySd;
    private File secondarySd;

    public SaveToDeviceHelper() {
        folders = new ArrayList<>();
    }

    public void setOnGetFileManagerResult(OnGetFileManagerResult onGetFileManagerResult) {
        this.mOnGetFileManagerResult = onGetFileManagerResult;
    }

    public String getCurrFolderPath() {
        // At the root there is no selected folder, so primary storage is reported.
        // mCurrFolderSelect is valid only after displayChildFolders.
        return isRootFolder ? primarySd.getAbsolutePath() : mCurrFolderSelect.getAbsolutePath();
    }

    public void getFoldersManger() {
        isRootFolder = true;

        primarySd = Environment.getExternalStorageDirectory();
        // Secondary storage is read from an environment variable. When the variable is unset,
        // secondarySd keeps its previous value, which is null on the first call.
        if (System.getenv("SECONDARY_STORAGE") != null) {
            secondarySd = new File(System.getenv("SECONDARY_STORAGE"));
        }

        folders.clear();

        // check if secondary external sd card available, add on top of list
        if (secondarySd != null && secondarySd.exists()) {
            folders.add(new FileItem(secondarySd));
        }
        // check if ext storage available, add it after the secondary one
        if (primarySd.exists()) folders.add(new FileItem(primarySd));

        if (mOnGetFileManagerResult != null)
            mOnGetFileManagerResult.onSuccess(folders, "/");
    }

    public void displayChildFolders(FileItem fileClick) {

        isRootFolder = false;

        // A new File is built from the item's path, so later comparisons against the storage roots
        // rely on File.equals, which compares paths.
        mCurrFolderSelect = new File(fileClick.getPath());

        getListFolderItems(mCurrFolderSelect);
    }

    public void backToParentFolder() {

        // Going up from a storage root returns to the volume list instead of the root's real
        // parent. For example, with primary storage at /sdcard, back from /sdcard/Download opens
        // /sdcard, and back again shows the root list.
        if (mCurrFolderSelect.equals(primarySd) || mCurrFolderSelect.equals(secondarySd)) {
            getFoldersManger();
        } else {
            mCurrFolderSelect = mCurrFolderSelect.getParentFile();

            getListFolderItems(mCurrFolderSelect);
        }
    }

    private void getListFolderItems(File file) {

        folders.clear();

        // listFiles returns null when the path is not a readable directory, which yields an empty
        // listing.
        File[] fList = file.listFiles();

        if (fList != null) {

            for (File f : fList) {
                if (f.isDirectory()) {
                    folders.add(new FileItem(f));
                }
            }
        }

        if (mOnGetFileManagerResult!=null) {
            // The list is sorted only when a listener is registered, using FileItem's own
            // ordering.
            Collections.sort(folders);

            mOnGetFileManagerResult.onSuccess(folders, file.getAbsolutePath());
        }
    }

    public boolean isGetInRootFolder() {
        return isRootFolder;
    }
}
