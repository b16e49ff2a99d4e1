/*
 * Callbacks through which a mail helper reports the outcome of actions on single mails, such as
 * marking, moving, deleting, spam-marking and undoing them.
 */
package com.dalvania.email.securemail.ui.mail;

import android.support.design.widget.Snackbar;

import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.ErrorObj;

public interface OnActionWithMailResults {
    public void onActionWithMailSuccess(ActionWithMail action, Email email);
    public void onActionWithMailFailured(ErrorObj errorObj);
    /**
     * The Snackbar callback given here carries the deferred server request, which runs only when
     * the listener's Snackbar is dismissed.
     */
    public void onMoveToFolderSuccess(Email email, Snackbar.Callback callback);
    public void onDeleteEmailSuccess(Email email, int positionDelete, Snackbar.Callback callback);
    public void onMarkEmailSpamSuccess(Email email, int positionDelete);
    public void onUndoEmailSuccess(Email email, int positionUndo);
}
