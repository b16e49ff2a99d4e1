/*
 * View contract driven by the save-to-device presenter: displayRootFolder is called only at the
 * root, and then displayFiles and showTitle with the current path.
 */
package com.dalvania.email.securemail.ui.mail.detail.attachment.save_to_device.view;

import com.dalvania.email.securemail.ui.base.BaseMvpView;
import com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.model.FileItem;

import java.util.ArrayList;

public interface SaveToDeviceMvpView extends BaseMvpView {
    void displayRootFolder();

    void displayFiles(ArrayList<FileItem> mFileItems);

    void loadBannerAds();

    void showTitle(String title);
}
