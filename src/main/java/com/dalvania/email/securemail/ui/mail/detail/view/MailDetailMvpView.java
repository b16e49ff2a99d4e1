/*
 * Callbacks a presenter uses to drive the mail detail screen: showing an email with its account
 * name and address, reflecting mark, delete, move, undo and spam outcomes, and requesting banner
 * ads.
 */
package com.dalvania.email.securemail.ui.mail.detail.view;

import android.support.design.widget.Snackbar;

import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.ui.base.BaseMvpView;
import com.dalvania.email.securemail.ui.mail.ActionWithMail;

public interface MailDetailMvpView extends BaseMvpView {

    void showDetailEmail(Email email);

    void showDetailInfoMailAccount(String nameAccount, String emailAddressAccount);

    void updateMarkStatusMail(ActionWithMail action, Email email);

    void onDeleteMail(Email emailDeleted);

    /**
     * Success callbacks take a Snackbar.Callback from the caller for the snackbar that confirms
     * the action.
     */
    void onDelMailSuccess(Email email, Snackbar.Callback callback);

    void onMoveMailToFolder(Email email);

    void onMoveToOtherFolderSuccess(Email email, String oldFolder, String newFolder, Snackbar.Callback callback);

    void onUndoEmailSuccess(Email email, int position);

    void markIsSpam(Email email);

    void loadBannerAds();
}
