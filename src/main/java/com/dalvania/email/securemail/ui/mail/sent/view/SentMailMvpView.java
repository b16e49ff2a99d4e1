/*
 * Declares the callbacks a presenter uses to report paging, deletion, spam marking, undo and
 * folder moves to the sent-mail view. The delete and move callbacks carry a Snackbar callback for
 * the undo message.
 */
package com.dalvania.email.securemail.ui.mail.sent.view;

import android.support.design.widget.Snackbar;

import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.ui.mail.view.MailMvpView;

public interface SentMailMvpView extends MailMvpView {

    void onEmptyMailNextPage();

    void onDeleteEmailSuccess(Email email, int positionDel, Snackbar.Callback callback);

    void onMarkEmailSpamSuccess(Email email, int positionDel);

    void onUnDoMailSuccess(Email email, int indexUndo);

    void onMoveToFolderSuccess(Email email, Snackbar.Callback callback);
}
