/*
 * Contract the inbox mail screen implements so its presenter can report spam marking, moving,
 * deleting, undoing a delete and an empty next page back to the view.
 */
package com.dalvania.email.securemail.ui.mail.inbox.view;

import android.support.design.widget.Snackbar;

import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.ui.mail.view.MailMvpView;

public interface InboxMailMvpView extends MailMvpView {

    void onMarkEmailSpamSuccess(Email email, int position);

    void onMoveToFolderSuccess(Email email, Snackbar.Callback callback);

    void onDeleteEmailSuccess(Email email, int positionDel, Snackbar.Callback mCallback);

    void onUnDoMailSuccess(Email email, int positionDel);

    void onEmptyMailNextPage();

}
