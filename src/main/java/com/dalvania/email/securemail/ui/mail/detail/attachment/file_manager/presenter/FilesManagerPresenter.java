/*
 * Connects the file browser screen to FilesManagerHelper. The constructor registers the presenter
 * as the helper's result callback, and the request methods forward navigation to the helper. The
 * helper answers through onSuccess, which pushes the listing to the attached view. No folder state
 * is kept here: whether the root is showing is always asked of the helper.
 */
package com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.presenter;

import com.dalvania.email.securemail.ui.base.BasePresenter;
import com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.model.FileItem;
import com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.model.FilesManagerHelper;
import com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.model.OnGetFileManagerResult;
import com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.view.FilesManagerMvpView;

import java.util.ArrayList;

public class FilesManagerPresenter extends BasePresenter<FilesManagerMvpView> implements OnGetFileManagerResult {

    private FilesManagerHelper mFilesManagerHelper;

    public FilesManagerPresenter(FilesManagerHelper filesManagerHelper) {
        this.mFilesManagerHelper = filesManagerHelper;
        // This must happen before any request; otherwise the helper's results have no receiver and
        // the view is never updated.
        this.mFilesManagerHelper.setOnGetFileManagerResult(this);
    }

    /**************************************************************************
     * ****************************** Request *******************************
     **************************************************************************/

    public boolean isRootFolderIsShowing() {
        return mFilesManagerHelper.isGetInRootFolder();
    }

    public void showFilesManger() {
        mFilesManagerHelper.getFilesManger();
    }

    public void displayChildFiles(FileItem fileParent) {
        mFilesManagerHelper.displayChildFiles(fileParent);
    }

    public void backToParentFolder() {
        mFilesManagerHelper.backToParentFolder();
    }

    /**************************************************************************
     * ****************************** Callback ******************************
     **************************************************************************/

    @Override
    public void onSuccess(ArrayList<FileItem> files, String pathFolder) {
        // Checked after the helper has loaded, so it reflects the folder just listed; the root
        // state is shown before the files.
        if (mFilesManagerHelper.isGetInRootFolder()) {
            getMvpView().displayRootFolder();
        }
        getMvpView().displayFiles(files);

        getMvpView().showTitle(pathFolder);
    }
}
