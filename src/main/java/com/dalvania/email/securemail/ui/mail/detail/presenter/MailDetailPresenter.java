/*
 * Drives the mail detail screen: each user action runs a data step through MailDetailHelper or
 * MailDbHelper and then tells the MailDetailMvpView to update. Delete and move use an
 * undo-friendly order. The local row is removed at once, the view shows a snackbar, and the remote
 * delete or move runs only in that snackbar callback's onDismissed. Undo restores the local row
 * with saveEmailToDb.
 */
package com.dalvania.email.securemail.ui.mail.detail.presenter;

import android.support.design.widget.Snackbar;

import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.data.local.database.mail.MailDbHelper;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.ui.base.BasePresenter;
import com.dalvania.email.securemail.ui.mail.ActionWithMail;
import com.dalvania.email.securemail.ui.mail.detail.model.MailDetailHelper;
import com.dalvania.email.securemail.ui.mail.detail.view.MailDetailMvpView;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.NetworkUtil;

/**
 * Presenter mail detail features
 */

public class MailDetailPresenter extends BasePresenter<MailDetailMvpView> {
    private static final String TAG = "MailDetailPresenter";
    private MailDetailHelper mMailDetailHelper;
    /**
     * Folder the shown email was in, set by getDetailEmail or updatePrevFolder.
     */
    private String mPrevFolder;

    public MailDetailPresenter(MailDetailHelper mailDetailHelper) {
        mMailDetailHelper = mailDetailHelper;
    }

    /**
     * load banner advertisement if the phone connect internet
     */
    public void checkForLoadBannerAds() {
        // Ads are requested only when NetworkUtil reports an internet connection; otherwise
        // nothing happens.
        if (NetworkUtil.isConnectInternet(getMvpView().getContext())) {
            getMvpView().loadBannerAds();
        }
    }

    public void updatePrevFolder(Email email) {
        mPrevFolder = email.getFolder();
    }

    public MailDbHelper getMailDbHelper() {
        return MailDbHelper.getInstance(BaseApplication.getInstance());
    }

    public void getDetailEmail(Email email) {
        mPrevFolder = email.getFolder();
        // Any exception thrown while the view renders the email is caught and only logged, so it
        // never reaches the caller.
        try {
            getMvpView().showDetailEmail(email);
        } catch (Exception e) {
            DebugLog.D(TAG, "showDetailEmail", e);

        }
    }

    public void markEmailRead(Email email) {
        mMailDetailHelper.markEmailRead(email);
    }

    public void markFlaggedMail(Email email) {
        // The view is updated right away, without waiting for the server's answer to the flag
        // request.
        mMailDetailHelper.onMarkFlaggedMail(email);
        getMvpView().updateMarkStatusMail(ActionWithMail.MARK_FLAGGED, email);
    }

    public void deleteEmail(final Email email) {
        DebugLog.logD("delete Email ", email.getSubject());
        // The local row goes first so the email disappears at once, while the server-side move to
        // TRASH waits for the snackbar.
        mMailDetailHelper.deleteEmailFromLocal(email);
        getMvpView().onDelMailSuccess(email, new Snackbar.Callback(){
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                DebugLog.logD("onSnackbar dismissed ", email.getSubject());
                // The event value is not checked, so the remote move to TRASH runs whenever the
                // snackbar is dismissed.
                mMailDetailHelper.deleteEmailFromRemote(email);
                super.onDismissed(snackbar, event);
            }
        });
    }

    /**
     * delete email permanently on the remote server
     */
    public void delMailPermanently(Email email) {
        DebugLog.logD("delMailPermanently Email ", email.getSubject());
        // The remote delete starts without waiting for its result, and the view gets a null
        // callback, so nothing runs when its snackbar is dismissed.
        mMailDetailHelper.delMailPermanently(email);
        getMvpView().onDelMailSuccess(email, null);
    }

    public void unDoEmail(Email email, String oldFolder, int position) {
        // Restores the local row under oldFolder directly through the database; no remote call is
        // made.
        getMailDbHelper().saveEmailToDb(email, oldFolder);
        getMvpView().onUndoEmailSuccess(email, position);
    }

    public void undoDeleteEmail(Email email, int posDel) {
        // email.getFolder() is passed as the folder, so the email is saved back under the folder
        // it still records.
        mMailDetailHelper.undoDeleteEmail(email, email.getFolder(), posDel);
        getMvpView().onUndoEmailSuccess(email, posDel);
    }

    /**
     * move mail to another folder <br/>
     * the remote move runs once the snackbar is dismissed
     */
    public void onMoveToFolder(final Email email, final String oldFolder, final String newFolder){
        // Same order as deleteEmail: the local row is removed first, and the remote move is
        // deferred to onDismissed using the folders captured from this call.
        getMailDbHelper().deleteEmail(email);
        getMvpView().onMoveToOtherFolderSuccess(email, oldFolder, newFolder, new Snackbar.Callback(){
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                mMailDetailHelper.onMoveToFolder(email, oldFolder, newFolder);
                super.onDismissed(snackbar, event);
            }
        });
    }
}
