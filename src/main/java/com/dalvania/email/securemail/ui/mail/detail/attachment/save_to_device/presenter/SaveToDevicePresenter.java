/*
 * Presenter for the save-to-device folder browser: it forwards navigation requests from the screen
 * to a helper and pushes each folder listing back to the view. The constructor registers the
 * presenter as the helper's result listener, so listings arrive through onSuccess instead of as
 * return values. Because onSuccess calls getMvpView, a view must be attached before the helper
 * reports.
 */
package com.dalvania.email.securemail.ui.mail.detail.attachment.save_to_device.presenter;

import com.dalvania.email.securemail.ui.base.BasePresenter;
import com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.model.FileItem;
import com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.model.OnGetFileManagerResult;
import com.dalvania.email.securemail.ui.mail.detail.attachment.save_to_device.model.SaveToDeviceHelper;
import com.dalvania.email.securemail.ui.mail.detail.attachment.save_to_device.view.SaveToDeviceMvpView;

import java.util.ArrayList;

public class SaveToDevicePresenter extends BasePresenter<SaveToDeviceMvpView>
        implements OnGetFileManagerResult {
    private SaveToDeviceHelper mSaveToDeviceHelper;

    public SaveToDevicePresenter(SaveToDeviceHelper mSaveToDeviceHelper) {
        this.mSaveToDeviceHelper = mSaveToDeviceHelper;
        // Without this registration, navigation calls would change the helper's folder but never
        // update the screen.
        this.mSaveToDeviceHelper.setOnGetFileManagerResult(this);
    }

    @Override
    public void onSuccess(ArrayList<FileItem> fileItemArrayList, String currFolderPath) {
        // At the root, the view first switches to its root display, then gets the files and the
        // title.
        if (this.mSaveToDeviceHelper.isGetInRootFolder()) {
            getMvpView().displayRootFolder();
        }
        getMvpView().displayFiles(fileItemArrayList);
        getMvpView().showTitle(currFolderPath);
    }

    public void displayChildFolders(FileItem item) {
        this.mSaveToDeviceHelper.displayChildFolders(item);
    }

    /**
     * Reads the helper's state directly, so the answer reflects the last navigation call.
     */
    public boolean isRootFolderIsShowing() {
        return this.mSaveToDeviceHelper.isGetInRootFolder();
    }

    public String getCurrFolderPath() {
        return this.mSaveToDeviceHelper.getCurrFolderPath();
    }

    public void backToParentFolder() {
        this.mSaveToDeviceHelper.backToParentFolder();
    }

    public void showFoldersManger() {
        this.mSaveToDeviceHelper.getFoldersManger();
    }
}
