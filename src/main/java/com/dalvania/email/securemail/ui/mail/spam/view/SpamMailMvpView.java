/*
 * View contract for the spam mail list: deletion and moves carry Snackbar callbacks, undo returns
 * the removal position, and an empty next page gets its own notice.
 */
package com.dalvania.email.securemail.ui.mail.spam.view;

import android.support.design.widget.Snackbar;

import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.ui.mail.view.MailMvpView;

public interface SpamMailMvpView extends MailMvpView {
    void onDeleteEmailSuccess(Email email, int position, Snackbar.Callback callback);

    void onUnDoMailSuccess(Email email, int positionDel);

    void onMoveToFolderSuccess(Email email, Snackbar.Callback callback);

    void onEmptyMailNextPage();
}
