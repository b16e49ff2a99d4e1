/*
 * Operations the file-browser presenter calls on its screen: root-folder state, file list, folder
 * path as title, and banner ads.
 */
package com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.view;

import com.dalvania.email.securemail.ui.base.BaseMvpView;
import com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.model.FileItem;

import java.util.ArrayList;

public interface FilesManagerMvpView extends BaseMvpView {
    void loadBannerAds();

    void displayRootFolder();

    void displayFiles(ArrayList<FileItem> files);

    void showTitle(String pathFolder);
}
