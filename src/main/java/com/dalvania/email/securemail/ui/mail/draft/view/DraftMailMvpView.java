/*
 * Declares the callbacks a draft mail screen receives after a delete, an undo, spam marking, a
 * folder move or an empty next page, on top of the shared mail view contract.
 */
package com.dalvania.email.securemail.ui.mail.draft.view;

import android.support.design.widget.Snackbar;

import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.ui.mail.view.MailMvpView;

public interface DraftMailMvpView extends MailMvpView {

    void onDeleteEmailSuccess(Email email, int positionDel, Snackbar.Callback callback);

    void onUnDoMailSuccess(Email email, int positionDel);

    void onEmptyMailNextPage();
    void onMarkEmailSpamSuccess(Email email, int position);


    void onMoveToFolderSuccess(Email email, Snackbar.Callback callback);
}
