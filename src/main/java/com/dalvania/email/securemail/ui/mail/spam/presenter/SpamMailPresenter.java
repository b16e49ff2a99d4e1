/*
 * Connects the spam mail view to SpamMailHelper, registering itself in the constructor as the
 * helper's listener for both email loading and mail actions, so every helper callback lands here.
 * Callbacks forward to the view only while one is attached, and getMvpView() is null-checked on
 * nearly every path. Remote loads, search and load-more first check connectivity and report
 * failure to the view when offline, while cache reads go straight to the helper. After a remote
 * list arrives from a full load, search, filter or load-more, getBodyOfMail fills bodies from the
 * local cache in the background and then asks the helper to fetch them.
 */
package com.dalvania.email.securemail.ui.mail.spam.presenter;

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
import com.dalvania.email.securemail.ui.custom.AllTypeMailDialog.TypeMailFilter;
import com.dalvania.email.securemail.ui.custom.SearchMailObj;
import com.dalvania.email.securemail.ui.mail.ActionWithMail;
import com.dalvania.email.securemail.ui.mail.OnActionWithMailResults;
import com.dalvania.email.securemail.ui.mail.OnGetEmailResult;
import com.dalvania.email.securemail.ui.mail.spam.model.SpamMailHelper;
import com.dalvania.email.securemail.ui.mail.spam.view.SpamMailMvpView;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class SpamMailPresenter extends BasePresenter<SpamMailMvpView> implements OnGetEmailResult, OnActionWithMailResults {
    private final String TAG = SpamMailPresenter.class.getSimpleName();

    private SpamMailHelper mSpamMailHelper;

    public SpamMailPresenter(SpamMailHelper spamMailHelper) {
        mSpamMailHelper = spamMailHelper;
        // Without this registration the helper's results and action outcomes would have nowhere to
        // go.
        mSpamMailHelper.setOnGetEmailResult(this);
        mSpamMailHelper.setOnActionWithMailResults(this);
    }

    public void checkForLoadBannerAds() {
        if (isConnectNetwork()) {
            // isConnectNetwork returns false when no view is attached, so the view is present
            // whenever this line runs.
            getMvpView().loadBannerAds();
        }
    }

    @Override
    public boolean isConnectNetwork() {
        // A missing view counts as offline, because the view supplies the Context for the
        // connectivity check.
        return getMvpView() != null && NetworkUtil.isConnectInternet(getMvpView().getContext());
    }

    public void getCacheSpamMail() {
        mSpamMailHelper.getCacheMailInLocalDb();
    }

    public void getCacheSpamMailFilter(AllTypeMailDialog.TypeMailFilter typeFilter) {
        // ALL takes the unfiltered cache path, so its result arrives through onFromCacheSuccess
        // rather than onFilterFromCacheSuccess.
        if (TypeMailFilter.ALL == typeFilter) {
            getCacheSpamMail();
        } else if (TypeMailFilter.WITH_ATTACHMENTS == typeFilter) {
            mSpamMailHelper.getCacheMailAttachmentsInLocalDb();
        } else {
            // message flag bits: 4 = flagged, 1 = seen
            int typeFilterByFlag = 0;
            boolean uread = false;
            // Any filter other than FLAGGED or UN_READ keeps flag 0 and uread false.
            if (TypeMailFilter.FLAGGED == typeFilter) {
                typeFilterByFlag = 4;
                uread = true;
            } else if (TypeMailFilter.UN_READ == typeFilter) {
                typeFilterByFlag = 1;
                uread = false;
            }
            // The folder name is resolved here through MailcoreHelper rather than taken from the
            // helper's current folder.
            String currFolder = MailcoreHelper.getInstance(BaseApplication.getInstance()).getCorrectNameFolder("SPAM");
            mSpamMailHelper.getCacheMailInLocalDbFilter(currFolder, typeFilterByFlag, uread);
        }
    }

    public void refreshSwitchNewAccount() {
        mSpamMailHelper.onRefreshCurrFolder();
    }

    public void getSpamMail() {
        if (isConnectNetwork()) {
            getMvpView().onShowRefreshView(true);
            mSpamMailHelper.loadMailFromRemote();
        } else if (getMvpView() != null) {
            getMvpView().notAvaiableNetwork();
        }
    }

    public void getSpamMailFilter(AllTypeMailDialog.TypeMailFilter typeFilter) {
        if (!isConnectNetwork()) {
            getMvpView().notAvaiableNetwork();
        } else if (TypeMailFilter.ALL == typeFilter) {
            // Delegates to getSpamMail, which checks connectivity again and shows the refresh
            // indicator.
            getSpamMail();
        } else {
            mSpamMailHelper.getMailFromRemoteFilter(typeFilter);
        }
    }


    public void saveCacheSpamMail(ArrayList<Email> emails, TypeSaveToCache typeSaveToCache) {
        mSpamMailHelper.saveCacheMailInLocalDb(emails, typeSaveToCache);
    }

    @Override
    public void onFailured(ErrorObj errorObj) {
        if (getMvpView() != null) {
            getMvpView().onGetMailFailured(true, errorObj);
        }
    }
    @Override
    public void onSearchSuccess(List<Email> emails) {
        if (getMvpView() != null) {
            // Search results load with UPDATE, whereas full loads and load-more use REPLACE.
            getMvpView().loadEmails(emails, TypeSaveToCache.UPDATE);
        }
        // Bodies are fetched even when no view is attached.
        getBodyOfMail(emails);
    }

    @Override
    public void onGetBodyMailSuccess(Email emails) {
        if (getMvpView() != null) {
            getMvpView().getBodyMailFromRemoteSuccess(emails);
        }
    }

    @Override
    public void onFailureFromCached(ErrorObj errorObj) {
        DebugLog.D(TAG,"onFailureFromCached :" + errorObj.getErrorMsg());
    }

    @Override
    public void onFromCacheSuccess(List<Email> emails) {
        if (getMvpView() != null) {
            getMvpView().loadCacheEmails(emails);
        }
    }
    @Override
    public void onFilterFromCacheSuccess(List<Email> emails) {
        if (getMvpView() != null) {
            getMvpView().loadCacheFilterMails(emails);
        }
    }
    @Override
    public void onSuccess(List<Email> emails) {
        if (getMvpView() != null) {
            getMvpView().loadEmails(emails, TypeSaveToCache.REPLACE);
        }
        getBodyOfMail(emails);
    }

    private void getBodyOfMail(final List<Email> emails) {
        // The cache update runs on a background thread and the remote body fetch starts in
        // onPostExecute on the main thread, so bodies already cached are applied before the helper
        // is asked for the rest, and both steps receive the same list.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                MailDbHelper.getInstance(BaseApplication.getInstance()).updateBodyIfExistInCache(emails);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mSpamMailHelper.getBodyOfMails(emails);
            }
        }.execute();

    }

    @Override
    public void onFilterSuccess(List<Email> emails) {
        if (getMvpView() != null) {
            // Hides the refresh indicator and shows the results in the filtered list, not the main
            // one.
            getMvpView().onShowRefreshView(false);
            getMvpView().loadCacheFilterMails(emails);
        }
        getBodyOfMail(emails);
    }

    @Override
    public void onMoveToFolderSuccess(Email email, Snackbar.Callback callback) {
        if (getMvpView() != null) {
            getMvpView().onMoveToFolderSuccess(email, callback);
        }
    }
    @Override
    public void onActionWithMailFailured(ErrorObj errorObj) {
        DebugLog.D(TAG,"onActionWithMailFailured: " + errorObj.getErrorMsg());
    }

    @Override
    public void onMarkEmailSpamSuccess(Email email, int result) {

    }

    @Override
    public void onActionWithMailSuccess(ActionWithMail ActionWithMail, Email email) {
        if (getMvpView() != null) {
            getMvpView().onActionWithMailSuccess(ActionWithMail, email);
        }
    }

    @Override
    public void onUndoEmailSuccess(Email email, int posUndoAction) {
        if (getMvpView() != null) {
            getMvpView().onUnDoMailSuccess(email, posUndoAction);
        }
    }

    @Override
    public void onDeleteEmailSuccess(Email email, int posUndoAction, Snackbar.Callback callback) {
        if (getMvpView() != null) {
            getMvpView().onDeleteEmailSuccess(email, posUndoAction, callback);
        }
    }

    @Override
    public void onLoadMoreSuccess(List<Email> emails) {
        if (getMvpView() != null) {
            getMvpView().loadMoreMails(emails, TypeSaveToCache.REPLACE);
        }
        getBodyOfMail(emails);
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

    public void searchMails(SearchMailObj searchObj) {
        // A null search object is treated like being offline, and both report with false, whereas
        // a remote load failure reports with true.
        if (!isConnectNetwork() || searchObj == null) {
            if (getMvpView() != null) {
                getMvpView().onGetMailFailured(false, new ErrorObj());
            }
        } else {
            mSpamMailHelper.searchFromRemote(searchObj);
        }
    }

    public void loadMoreMail() {
        // Offline load-more reports a load-more failure and never reaches the helper, so its page
        // counter is not advanced.
        if (!isConnectNetwork()) {
            if (getMvpView() != null) {
                getMvpView().onLoadMoreFailured();
            }
        } else {
            mSpamMailHelper.loadMoreMailFromRemote();
        }
    }

    public void onActionWithMail(ActionWithMail ActionWithMail, Email email) {
        mSpamMailHelper.onActionWithMail(ActionWithMail, email);
    }

    public void undoMoveEmail(Email email, int posUndoAction){
       mSpamMailHelper.undoMoveEmail(email, posUndoAction);
    }

    public void deleteEmail(Email email,int positionDel){
        mSpamMailHelper.deleteEmail(email, positionDel);
    }

    public void undoDeleteEmail(Email email, int posUndoAction){
        mSpamMailHelper.undoDeleteEmail(email, posUndoAction);
    }

    public void onMoveToFolder(Email mail, String folder, String fromClass) {
        mSpamMailHelper.onMoveToFolder(mail, folder, fromClass);
    }

    public void cancelAllTasks() {
        // Forwards to the helper, which owns the running tasks.
        mSpamMailHelper.cancelAllTasks();
    }
}
