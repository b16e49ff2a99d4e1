/*
 * Connects the sent-mail view to SentMailHelper: view requests become helper calls, and helper
 * results become view updates. The constructor registers this presenter as both of the helper's
 * result listeners, so every load, search, filter and mail-action outcome returns through the
 * callbacks here and reaches the view only while one is attached. Remote loads first check the
 * network, while cache reads run regardless. After remote lists arrive (first page, search, remote
 * filter, load more), getBodyOfMail fills bodies from the database in the background and then asks
 * the helper for remote bodies, which return through onGetBodyMailSuccess.
 */
package com.dalvania.email.securemail.ui.mail.sent.presenter;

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
import com.dalvania.email.securemail.ui.mail.sent.model.SentMailHelper;
import com.dalvania.email.securemail.ui.mail.sent.view.SentMailMvpView;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class SentMailPresenter extends BasePresenter<SentMailMvpView> implements OnGetEmailResult, OnActionWithMailResults {
    private final String TAG = "SentMailPresenter";
    private SentMailHelper mSentMailHelper;

    public SentMailPresenter(SentMailHelper sentMailHelper) {
        this.mSentMailHelper = sentMailHelper;
        // Without these registrations the helper's null checks would drop every result and the
        // view would never update.
        this.mSentMailHelper.setOnGetEmailResult(this);
        this.mSentMailHelper.setOnActionWithMailResults(this);
    }

    public void checkForLoadBannerAds() {
        // isConnectNetwork is false while no view is attached, so getMvpView is dereferenced only
        // when it exists.
        if (isConnectNetwork()) {
            getMvpView().loadBannerAds();
        }
    }

    public void getCacheSentMail() {
        mSentMailHelper.getCacheMailInLocalDb();
    }

    public void getCacheSentMailFilter(AllTypeMailDialog.TypeMailFilter typeMailFilter) {
        // ALL uses the unfiltered cache query, so its result arrives through onFromCacheSuccess
        // rather than onFilterFromCacheSuccess.
        if (AllTypeMailDialog.TypeMailFilter.ALL == typeMailFilter) {
            getCacheSentMail();
        } else if (AllTypeMailDialog.TypeMailFilter.WITH_ATTACHMENTS == typeMailFilter) {
            mSentMailHelper.getCacheMailAttachmentsInLocalDb();
        } else {
            // flag value and whether it must be set, used by the cache query
            int typeFilter = 0;
            boolean isFavorite = false;
            // FLAGGED sends 4 with isFavorite true, UN_READ sends 1 with isFavorite false, and any
            // other filter keeps 0 and false.
            if (AllTypeMailDialog.TypeMailFilter.FLAGGED == typeMailFilter) {
                typeFilter = 4;
                isFavorite = true;
            } else if (AllTypeMailDialog.TypeMailFilter.UN_READ == typeMailFilter) {
                typeFilter = 1;
            }
            // The folder name is resolved again here rather than taken from the helper's
            // mCurFolderMail.
            String nameFolderMail = MailcoreHelper.getInstance(BaseApplication.getInstance()).getCorrectNameFolder("SENT");
            mSentMailHelper.getCacheMailInLocalDbFilter(nameFolderMail, typeFilter, isFavorite);
        }
    }

    public void refreshSwitchNewAccount() {
        mSentMailHelper.onRefreshCurrFolder();
    }

    public void getSentMail() {
        // With no view attached nothing happens, not even the offline notice.
        if (getMvpView() != null) {
            if (isConnectNetwork()) {
                // The refresh indicator is shown before the request starts.
                getMvpView().onShowRefreshView(true);
                mSentMailHelper.loadMailFromRemote();
            } else {
                getMvpView().notAvaiableNetwork();
            }
        }
    }

    public void getSentMailFilter(AllTypeMailDialog.TypeMailFilter typeMailFilter) {
        // The network is checked before the filter type, so an offline ALL request is reported
        // here, and getSentMail then checks again when online.
        if (!isConnectNetwork()) {
            getMvpView().notAvaiableNetwork();
        } else if (AllTypeMailDialog.TypeMailFilter.ALL == typeMailFilter) {
            getSentMail();
        } else {
            mSentMailHelper.getMailFromRemoteFilter(typeMailFilter);
        }
    }

    public void saveCacheSentMail(ArrayList<Email> emails, TypeSaveToCache typeSaveToCache) {
        mSentMailHelper.saveCacheMailInLocalDb(emails, typeSaveToCache);
    }

    @Override
    public boolean isConnectNetwork() {
        // Checking the network needs the view's context, so this returns false whenever no view is
        // attached.
        return getMvpView() != null ? NetworkUtil.isConnectInternet(getMvpView().getContext()) : false;
    }

    @Override
    public void onSuccess(List<Email> results) {
        if (getMvpView() != null) {
            // First-page results are passed with REPLACE; search results use UPDATE instead.
            getMvpView().loadEmails(results, TypeSaveToCache.REPLACE);
        }

        // The body fetch runs even when no view is attached.
        getBodyOfMail(results);
    }

    /**
     * doInBackground updates bodies from the database off the main thread, and onPostExecute runs
     * on the main thread once that finishes, so the remote body request always starts after the
     * cache update; both steps receive the same results list.
     */
    private void getBodyOfMail(final List<Email> results) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                MailDbHelper.getInstance(BaseApplication.getInstance()).updateBodyIfExistInCache(results);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mSentMailHelper.getBodyOfMails(results);
            }
        }.execute();
    }

    @Override
    public void onSearchSuccess(List<Email> results) {
        if (getMvpView() != null) {
            getMvpView().loadEmails(results, TypeSaveToCache.UPDATE);
        }
        getBodyOfMail(results);
    }

    @Override
    public void onGetBodyMailSuccess(Email email) {
        if (getMvpView() != null) {
            getMvpView().getBodyMailFromRemoteSuccess(email);
        }
    }

    @Override
    public void onFilterSuccess(List<Email> results) {
        if (getMvpView() != null) {
            // The refresh indicator shown by getSentMail is hidden before the filtered list is
            // shown.
            getMvpView().onShowRefreshView(false);
            getMvpView().loadCacheFilterMails(results);
        }
        getBodyOfMail(results);
    }

    @Override
    public void onFilterFromCacheSuccess(List<Email> results) {
        // Unlike onFilterSuccess, cached filter results leave the refresh indicator alone and
        // start no body fetch.
        if (getMvpView() != null) {
            getMvpView().loadCacheFilterMails(results);
        }
    }

    @Override
    public void onFromCacheSuccess(List<Email> results) {
        if (getMvpView() != null) {
            getMvpView().loadCacheEmails(results);
        }
    }

    @Override
    public void onMoveToFolderSuccess(Email email, Snackbar.Callback callback) {
        if (getMvpView() != null) {
            getMvpView().onMoveToFolderSuccess(email, callback);
        }
    }

    @Override
    public void onActionWithMailSuccess(ActionWithMail actionWithMail, Email email) {
        if (getMvpView() != null) {
            getMvpView().onActionWithMailSuccess(actionWithMail, email);
        }
    }

    @Override
    public void onDeleteEmailSuccess(Email emailResult, int index, Snackbar.Callback callback) {
        if (getMvpView() != null) {
            getMvpView().onDeleteEmailSuccess(emailResult, index, callback);
        }
    }

    @Override
    public void onActionWithMailFailured(ErrorObj errorObj) {

    }

    @Override
    public void onMarkEmailSpamSuccess(Email email, int index) {
        if (getMvpView() != null) {
            getMvpView().onMarkEmailSpamSuccess(email, index);
        }
    }

    @Override
    public void onUndoEmailSuccess(Email email, int index) {
        if (getMvpView() != null) {
            getMvpView().onUnDoMailSuccess(email, index);
        }
    }

    @Override
    public void onLoadMoreSuccess(List<Email> result) {
        if (getMvpView() != null) {
            // Each page of load-more results is passed with REPLACE, the same mode as the first
            // page.
            getMvpView().loadMoreMails(result, TypeSaveToCache.REPLACE);
        }
        getBodyOfMail(result);
    }

    @Override
    public void onLoadMoreFailured(ErrorObj errorObj) {
        if (getMvpView() != null) {
            getMvpView().onLoadMoreFailured();
        }
    }

    @Override
    public void onNextPageIsEmptyMail() {
        if (getMvpView() != null) {
            getMvpView().onEmptyMailNextPage();
        }
    }

    @Override
    public void onFailured(ErrorObj errorObj) {
        if (getMvpView() != null) {
            // true marks a failed mail load, while searchMails reports its own failure with false.
            getMvpView().onGetMailFailured(true, errorObj);
        }
    }

    @Override
    public void onFailureFromCached(ErrorObj errorObj) {
        // Cache read failures are only logged; the view is not told.
        DebugLog.D(TAG, "onFailureFromCached :" + errorObj.getErrorMsg());
    }

    public void undoEmailMarkSpam(Email email, int index) {
        mSentMailHelper.undoEmailMarkSpam(email, index);
    }

    public void searchMails(SearchMailObj searchMail) {
        // An offline device and a null search are reported the same way, with an empty ErrorObj
        // and false, and the helper is never called.
        if (!isConnectNetwork() || searchMail == null) {
            getMvpView().onGetMailFailured(false, new ErrorObj());
        } else {
            mSentMailHelper.searchFromRemote(searchMail);
        }
    }

    public void undoMoveEmail(Email email, int position) {
        mSentMailHelper.undoMoveEmail(email, position);
    }

    public void onActionWithMail(ActionWithMail actionWithMail, Email email) {
        mSentMailHelper.onActionWithMail(actionWithMail, email);
    }

    public void markEmailSpam(Email mail, int index) {
        mSentMailHelper.markEmailSpam(mail, index);
    }

    public void deleteEmail(Email mail, int index) {
        mSentMailHelper.deleteEmail(mail, index);
    }

    public void undoDeleteEmail(Email mail, int index) {
        mSentMailHelper.undoDeleteEmail(mail, index);
    }

    public void onMoveToFolder(Email emailResult, String folderPathOld, String folderPathNew) {
        mSentMailHelper.onMoveToFolder(emailResult, folderPathOld, folderPathNew);
    }

    public void loadMoreMail() {
        // When offline, the view gets the same load-more failure callback that a failed server
        // request would produce.
        if (isConnectNetwork()) {
            mSentMailHelper.loadMoreMailFromRemote();
        } else {
            getMvpView().onLoadMoreFailured();
        }
    }

    /**
     * Delegated to the helper, which owns the running tasks.
     */
    public void cancelAllTasks() {
        mSentMailHelper.cancelAllTasks();
    }
}
