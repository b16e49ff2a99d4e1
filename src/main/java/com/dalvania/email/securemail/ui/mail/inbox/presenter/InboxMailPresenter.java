/*
 * Connects the inbox screen to InboxMailHelper: view requests pass through here, remote ones only
 * after a network check. The helper reports back through the OnGetEmailResult and
 * OnActionWithMailResults callbacks this class implements, which the constructor registers. Every
 * callback checks that a view is still attached before touching it. Remote result lists from full
 * loads, load-more pages, filters and searches are shown first and then passed to getBodyOfMail.
 * That method fills bodies from the local cache on a background thread, then hands the list to the
 * helper's getBodyOfMails.
 */
package com.dalvania.email.securemail.ui.mail.inbox.presenter;

import android.os.AsyncTask;
import android.support.design.widget.Snackbar;

import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.data.local.database.TypeSaveToCache;
import com.dalvania.email.securemail.data.local.database.mail.MailDbHelper;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreHelper;
import com.dalvania.email.securemail.ui.base.BasePresenter;
import com.dalvania.email.securemail.ui.custom.AllTypeMailDialog;
import com.dalvania.email.securemail.ui.custom.SearchMailObj;
import com.dalvania.email.securemail.ui.mail.ActionWithMail;
import com.dalvania.email.securemail.ui.mail.OnActionWithMailResults;
import com.dalvania.email.securemail.ui.mail.OnGetEmailResult;
import com.dalvania.email.securemail.ui.mail.inbox.model.InboxMailHelper;
import com.dalvania.email.securemail.ui.mail.inbox.view.InboxMailMvpView;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class InboxMailPresenter extends BasePresenter<InboxMailMvpView>
        implements OnGetEmailResult, OnActionWithMailResults {

    /**
     * The only model this presenter drives; it holds the resolved folder and paging state and
     * calls back into this presenter.
     */
    private InboxMailHelper mInboxMailHelper;

    public InboxMailPresenter(InboxMailHelper inboxMailHelper) {
        this.mInboxMailHelper = inboxMailHelper;
        // Registering here means helper results come back to this presenter from construction on;
        // without it the helper's null checks would drop every result.
        mInboxMailHelper.setOnGetEmailResult(this);
        mInboxMailHelper.setOnActionWithMailResults(this);
    }

    public void checkForLoadBannerAds() {
        if (isConnectNetwork()) {
            getMvpView().loadBannerAds();
        }
    }

    @Override
    public boolean isConnectNetwork() {
        // Returns false when no view is attached, since the connectivity check needs the view's
        // Context; code that acts on a true result therefore always has a view.
        return getMvpView() != null ? NetworkUtil.isConnectInternet(getMvpView().getContext()) : false;
    }

    public void refreshSwitchNewAccount() {
        // Re-resolves the inbox folder name in the helper so later cache, remote and mail-action
        // calls use the fresh name.
        mInboxMailHelper.onRefreshCurrFolder();
    }

    public void getCacheInboxMail() {
        DebugLog.logD("getCacheInboxMail");
        mInboxMailHelper.getCacheMailInLocalDb();
    }

    public void getCacheInboxMailFilter(AllTypeMailDialog.TypeMailFilter mailFilter) {
        // ALL and WITH_ATTACHMENTS have dedicated cache queries; every other filter falls through
        // to the generic flag query below.
        if (AllTypeMailDialog.TypeMailFilter.ALL == mailFilter) {
            getCacheInboxMail();
        } else if (AllTypeMailDialog.TypeMailFilter.WITH_ATTACHMENTS == mailFilter) {
            mInboxMailHelper.getCacheMailAttachmentsInLocalDb();
        } else {
            // Defaults are flag 0 and isActive false. FLAGGED becomes flag 4 with isActive true,
            // UN_READ becomes flag 1 with isActive still false, and any other filter keeps the
            // defaults.
            int flag = 0;
            boolean isActive = false;
            if (AllTypeMailDialog.TypeMailFilter.FLAGGED == mailFilter) {
                flag = 4;
                isActive = true;
            } else if (AllTypeMailDialog.TypeMailFilter.UN_READ == mailFilter) {
                flag = 1;
            }
            // The folder is resolved afresh from the MailcoreHelper singleton for the application
            // instance instead of being read from the helper's mCurFolderMail.
            String mCurFolderMail = MailcoreHelper.getInstance(BaseApplication.getInstance()).getCorrectNameFolder("INBOX");
            mInboxMailHelper.getCacheMailInLocalDbFilter(mCurFolderMail, flag, isActive);
        }
    }

    public void getInboxMail() {
        if (isConnectNetwork()) {
            // Shows the refresh indicator before the asynchronous load; the result returns later
            // through onSuccess or onFailured.
            getMvpView().onShowRefreshView(true);
            mInboxMailHelper.loadMailFromRemote();
        } else {
            getMvpView().notAvaiableNetwork();
        }
    }

    public void getInboxMailFilter(AllTypeMailDialog.TypeMailFilter mailFilter) {
        if (!isConnectNetwork()) {
            getMvpView().notAvaiableNetwork();
        } else {
            // An ALL filter is a plain full load, so it goes through getInboxMail, which checks
            // the network again and resets paging via loadMailFromRemote.
            if (AllTypeMailDialog.TypeMailFilter.ALL == mailFilter) {
                DebugLog.logD("getInboxMail & return");
                getInboxMail();
            } else {
                DebugLog.logD("call getMailFromRemoteFilter");
                mInboxMailHelper.getMailFromRemoteFilter(mailFilter);
            }
        }
    }

    public void saveCacheInboxMail(ArrayList<Email> listEmail, TypeSaveToCache typeSaveToCache) {
        mInboxMailHelper.saveCacheMailInLocalDb(listEmail, typeSaveToCache);
    }

    public void deleteEmail(Email email, final int positionDel) {
        mInboxMailHelper.deleteEmail(email, positionDel);
    }

    public void markEmailSpam(Email email, int positionDel) {
        mInboxMailHelper.markEmailSpam(email, positionDel);
    }

    public void undoMoveEmail(Email email, int index) {
        mInboxMailHelper.undoMoveEmail(email, index);
    }

    public void undoDeleteEmail(Email email, int positionDel) {
        mInboxMailHelper.undoDeleteEmail(email, positionDel);
    }

    public void undoEmailMarkSpam(Email email, int position) {
        mInboxMailHelper.undoEmailMarkSpam(email, position);
    }

    //---- OnGetEmailResult
    @Override
    public void onSuccess(List<Email> listEmail) {
        DebugLog.logD("InboxMailPresenter onSuccess");
        if (getMvpView() != null) {
            // Full-load results go to the view with REPLACE, while onSearchSuccess uses UPDATE;
            // the view gets the list before any bodies are fetched.
            getMvpView().loadEmails(listEmail, TypeSaveToCache.REPLACE);
        }
        getBodyOfMail(listEmail);
    }

    private void getBodyOfMail(List<Email> listEmail) {
        // doInBackground runs the cache lookup off the main thread, and onPostExecute runs on the
        // main thread afterwards, so getBodyOfMails starts only after cached bodies have been
        // applied to the same list.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                MailDbHelper.getInstance(BaseApplication.getInstance()).updateBodyIfExistInCache(listEmail);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mInboxMailHelper.getBodyOfMails(listEmail);
            }
        }.execute();
    }

    @Override
    public void onLoadMoreSuccess(List<Email> listEmail) {
        DebugLog.logD("InboxMailPresenter onLoadMoreSuccess 1");
        if (getMvpView() != null) {
            // Load-more pages are also passed with REPLACE, the same TypeSaveToCache value as a
            // full load.
            getMvpView().loadMoreMails(listEmail, TypeSaveToCache.REPLACE);
        }
        DebugLog.logD("InboxMailPresenter onLoadMoreSuccess 2");
        getBodyOfMail(listEmail);
        DebugLog.logD("InboxMailPresenter onLoadMoreSuccess 3");
    }

    @Override
    public void onLoadMoreFailured(ErrorObj errorObj) {
        if (getMvpView() != null) getMvpView().onLoadMoreFailured();
    }

    @Override
    public void onFilterSuccess(List<Email> listEmail) {
        if (getMvpView() != null) {
            // Filtered remote results clear the refresh indicator and reuse loadCacheFilterMails,
            // the view method that also shows filtered cache results.
            getMvpView().onShowRefreshView(false);
            getMvpView().loadCacheFilterMails(listEmail);
        }
        getBodyOfMail(listEmail);
    }

    @Override
    public void onGetBodyMailSuccess(Email mail) {
        if (getMvpView() != null) {
            getMvpView().getBodyMailFromRemoteSuccess(mail);
        }
    }

    @Override
    public void onFromCacheSuccess(List<Email> listEmail) {
        if (getMvpView() != null) {
            // Cache results are shown without calling getBodyOfMail, unlike the remote result
            // callbacks.
            getMvpView().loadCacheEmails(listEmail);
        }
    }

    @Override
    public void onFilterFromCacheSuccess(List<Email> listEmail) {
        if (getMvpView() != null)
            getMvpView().loadCacheFilterMails(listEmail);
    }

    @Override
    public void onFailured(ErrorObj errorObj) {
        // Passes true here; searchMails passes false with an empty ErrorObj when it is offline or
        // given a null query.
        if (getMvpView() != null)
            getMvpView().onGetMailFailured(true, errorObj);
    }

    @Override
    public void onSearchSuccess(List<Email> listEmail) {
        if (getMvpView() != null) getMvpView().loadEmails(listEmail, TypeSaveToCache.UPDATE);

        getBodyOfMail(listEmail);
    }

    @Override
    public void onFailureFromCached(ErrorObj errorObj) {
        // Cache read failures are only logged, and the view is not told.
        DebugLog.D(TAG, "onFailureFromCached :" + errorObj.getErrorMsg());
    }
    //---- end OnGetEmailResult

    //---- Start OnActionWithMailResults
    @Override
    public void onActionWithMailSuccess(ActionWithMail actionWithMail, Email email) {
        if (getMvpView() != null) {
            getMvpView().onActionWithMailSuccess(actionWithMail, email);
        }
    }

    @Override
    public void onUndoEmailSuccess(Email email, int positionDel) {
        if (getMvpView() != null) {
            getMvpView().onUnDoMailSuccess(email, positionDel);
        }
    }

    @Override
    public void onActionWithMailFailured(ErrorObj errorObj) {
        // Failed mail actions are only logged; the view gets no callback for them.
        DebugLog.D(TAG, "onActionWithMailFailured: " + errorObj.getErrorMsg());
    }
    //---- End OnActionWithMailResults

    public void onMoveToFolder(Email email, String oldFolder, String newFolder) {
        // Unlike the other actions, the caller supplies both folders, so this move does not depend
        // on the helper's inbox folder.
        mInboxMailHelper.onMoveToFolder(email, oldFolder, newFolder);
    }

    @Override
    public void onDeleteEmailSuccess(Email email, int positionDel, Snackbar.Callback callback) {
        if (getMvpView() != null) {
            getMvpView().onDeleteEmailSuccess(email, positionDel, callback);
        }
    }

    @Override
    public void onMarkEmailSpamSuccess(Email email, int position) {
        if (getMvpView() != null) {
            getMvpView().onMarkEmailSpamSuccess(email, position);
        }
    }

    @Override
    public void onMoveToFolderSuccess(Email email, Snackbar.Callback callback) {
        if (getMvpView() != null) {
            getMvpView().onMoveToFolderSuccess(email, callback);
        }
    }

    @Override
    public void onNextPageIsEmptyMail() {
        if (getMvpView() != null) {
            // The helper sends this right after a page's own success callback, so the view already
            // holds that page when it arrives.
            getMvpView().onEmptyMailNextPage();
        }
    }

    public void searchMails(SearchMailObj searchMail) {
        // A null searchMail is handled like being offline: both go to onGetMailFailured with
        // false.
        if (isConnectNetwork() && searchMail != null) {
            mInboxMailHelper.searchFromRemote(searchMail);
        } else {
            getMvpView().onGetMailFailured(false, new ErrorObj());
        }
    }

    public void onActionWithMail(ActionWithMail actionWithMail, Email email) {
        mInboxMailHelper.onActionWithMail(actionWithMail, email);
    }


    public void loadMoreMail() {
        if (isConnectNetwork()) {
            // Offline load-more uses the same onLoadMoreFailured view method as a failed request,
            // and the helper's mMorePage stays unchanged.
            mInboxMailHelper.loadMoreMailFromRemote();
        } else {
            getMvpView().onLoadMoreFailured();
        }
    }

    public void cancelAllTasks() {
        // The presenter stores no task references of its own, so cancellation is left entirely to
        // the helper.
        mInboxMailHelper.cancelAllTasks();
    }

}
