/*
 * Extends the shared mail-list view contract with the results specific to the trash screen:
 * deleting, moving, undoing, spam-marking and running out of further pages.
 */
package com.dalvania.email.securemail.ui.mail.trash.view;

import android.support.design.widget.Snackbar;

import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.ui.mail.view.MailMvpView;

public interface TrashMailMvpView extends MailMvpView {
    void onDeleteEmailSuccess(Email email, Snackbar.Callback callback);
    void onMoveToFolderSuccess(Email email, Snackbar.Callback callback);
    /**
     * Passes back the restored email together with the list position it was taken from.
     */
    void onUnDoMailSuccess(Email unDoMail, int originPosition);
    void onEmptyMailNextPage();
    void onMarkEmailSpamSuccess(Email email, int originPosition);
}
