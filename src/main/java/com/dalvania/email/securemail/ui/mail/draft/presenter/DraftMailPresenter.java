/*
 * Presenter for the draft-folder screen. It takes requests from the view, checks connectivity,
 * forwards them to a DraftMailHelper and turns the helper's asynchronous callbacks into view
 * updates. The constructor registers the presenter as both result listeners on the helper, so
 * cache, remote, search, filter and mail-action results all return through the OnGetEmailResult
 * and OnActionWithMailResults methods. The callbacks check getMvpView() for null because the view
 * may be detached when a result arrives; request methods that report errors directly call the view
 * without that check and so expect it to be attached. Remote lists are passed to getBodyOfMail
 * after the view is updated.
 */
package com.dalvania.email.securemail.ui.mail.draft.presenter;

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
import com.dalvania.email.securemail.ui.mail.draft.model.DraftMailHelper;
import com.dalvania.email.securemail.ui.mail.draft.view.DraftMailMvpView;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class DraftMailPresenter extends BasePresenter<DraftMailMvpView> implements OnGetEmailResult, OnActionWithMailResults {
    private final String TAG = "DraftMailPresenter";
    private DraftMailHelper mDraftMailHelper;

    /**
     * Without these two registrations the helper's listeners stay null and every result is dropped
     * after logging.
     */
    public DraftMailPresenter(DraftMailHelper mailHelper) {
        super();
        this.mDraftMailHelper = mailHelper;
        this.mDraftMailHelper.setOnGetEmailResult(this);
        this.mDraftMailHelper.setOnActionWithMailResults(this);
    }

    @Override
    public boolean isConnectNetwork() {
        // This returns false when the view is detached, so the network-guarded requests take their
        // offline branch instead of touching a null view.
        return getMvpView() != null && NetworkUtil.isConnectInternet(getMvpView().getContext());
    }

    public void checkForLoadBannerAds() {
        if (isConnectNetwork()) {
            // A true result from isConnectNetwork already proves the view is attached.
            getMvpView().loadBannerAds();
        }
    }

    public void getCacheDraftMail() {
        mDraftMailHelper.getCacheMailInLocalDb();
    }

    public void getCacheDraftMailFilter(AllTypeMailDialog.TypeMailFilter typeMailAction) {
        // ALL re-reads the whole cached folder and WITH_ATTACHMENTS has its own helper query.
        // Every other filter becomes a flag query: FLAGGED gives flag 4 with isFlagged true,
        // UN_READ gives flag 1 with isFlagged false, and any other value keeps flag 0 with
        // isFlagged false.
        if (AllTypeMailDialog.TypeMailFilter.ALL == typeMailAction) {
            getCacheDraftMail();
        } else if (AllTypeMailDialog.TypeMailFilter.WITH_ATTACHMENTS == typeMailAction) {
            mDraftMailHelper.getCacheMailAttachmentsInLocalDb();
        } else {
            // flag values as stored in the local mail cache
            int flag = 0;
            boolean isFlagged = false;
            if (AllTypeMailDialog.TypeMailFilter.FLAGGED == typeMailAction) {
                flag = 4;
                isFlagged = true;
            } else if (AllTypeMailDialog.TypeMailFilter.UN_READ == typeMailAction) {
                flag = 1;
            }
            // The folder name is resolved here through the MailcoreHelper singleton, not taken
            // from the helper's mCurFolderMail.
            String draftFolder = MailcoreHelper.getInstance(BaseApplication.getInstance()).getCorrectNameFolder("DRAFT");
            mDraftMailHelper.getCacheMailInLocalDbFilter(draftFolder, flag, isFlagged);
        }
    }

    public void getDraftMail() {
        // The refresh indicator is shown before the remote request starts. The result arrives
        // later through onSuccess or onFailured.
        if (isConnectNetwork()) {
            getMvpView().onShowRefreshView(true);
            mDraftMailHelper.loadMailFromRemote();
        } else {
            getMvpView().notAvaiableNetwork();
        }
    }

    public void undoMoveEmail(Email email, int position) {
        mDraftMailHelper.undoMoveEmail(email, position);
    }

    public void getDraftMailFilter(AllTypeMailDialog.TypeMailFilter mailFilterType) {
        // Connectivity is checked first, so an offline request reports no network once. ALL goes
        // through getDraftMail, which checks again and shows the refresh indicator.
        if (!isConnectNetwork()) {
            getMvpView().notAvaiableNetwork();
        } else if (AllTypeMailDialog.TypeMailFilter.ALL == mailFilterType) {
            getDraftMail();
        } else {
            mDraftMailHelper.getMailFromRemoteFilter(mailFilterType);
        }
    }

    public void saveCacheDraftMail(ArrayList<Email> mails, TypeSaveToCache typeSaveToCache) {
        mDraftMailHelper.saveCacheMailInLocalDb(mails, typeSaveToCache);
    }

    public void refreshSwitchNewAccount() {
        mDraftMailHelper.onRefreshCurrFolder();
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
            // Search results are handed over with UPDATE, while first-page and load-more lists use
            // REPLACE.
            getMvpView().loadEmails(emails, TypeSaveToCache.UPDATE);
        }

        // Bodies are fetched even when the view is detached, because only the view update is
        // guarded.
        getBodyOfMail(emails);
    }

    private void getBodyOfMail(final List<Email> emails) {

        // The cache update runs in doInBackground, off the main thread. onPostExecute runs on the
        // main thread only after it finishes, so the helper receives the list after the cached
        // bodies have been applied.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                MailDbHelper.getInstance(BaseApplication.getInstance()).updateBodyIfExistInCache(emails);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mDraftMailHelper.getBodyOfMails(emails);
            }
        }.execute();

    }


    @Override
    public void onGetBodyMailSuccess(Email mail) {
        if (getMvpView() != null) {
            getMvpView().getBodyMailFromRemoteSuccess(mail);
        }
    }

    @Override
    public void onFailureFromCached(ErrorObj errorObj) {
        // A cache failure is only logged; the view gets no callback and keeps whatever it already
        // shows.
        DebugLog.D(TAG, "onFailureFromCached :" + errorObj.getErrorMsg());

    }

    @Override
    public void onFromCacheSuccess(List<Email> emails) {
        if (getMvpView() != null) {
            getMvpView().loadCacheEmails(emails);
        }
    }

    @Override
    public void onLoadMoreSuccess(List<Email> arrEmails) {
        if (getMvpView() != null) {
            // Load-more pages are handed over with REPLACE, the same type as the first page.
            getMvpView().loadMoreMails(arrEmails, TypeSaveToCache.REPLACE);
        }

        getBodyOfMail(arrEmails);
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
    public void onFilterFromCacheSuccess(List<Email> emails) {
        if (getMvpView() != null) {
            getMvpView().loadCacheFilterMails(emails);
        }
    }

    @Override
    public void onSuccess(List<Email> arrEmails) {
        if (getMvpView() != null) {
            getMvpView().loadEmails(arrEmails, TypeSaveToCache.REPLACE);
        }
        getBodyOfMail(arrEmails);
    }

    @Override
    public void onFilterSuccess(List<Email> emails) {

        if (getMvpView() != null) {
            getMvpView().onShowRefreshView(false);
            // Remote filter results hide the refresh indicator and reuse loadCacheFilterMails, the
            // same view method as cached filter results.
            getMvpView().loadCacheFilterMails(emails);
        }

        getBodyOfMail(emails);
    }

    @Override
    public void onMarkEmailSpamSuccess(Email email, int position) {
        if (getMvpView() != null) {
            getMvpView().onMarkEmailSpamSuccess(email, position);
        }

    }

    @Override
    public void onActionWithMailSuccess(ActionWithMail actionWithMail, Email email) {

        if (getMvpView() != null) {
            getMvpView().onActionWithMailSuccess(actionWithMail, email);
        }
    }

    @Override
    public void onActionWithMailFailured(ErrorObj errorObj) {
        // An action failure is only logged; the view is not told.
        DebugLog.D(TAG, "onActionWithMailFailured: " + errorObj.getErrorMsg());
    }

    @Override
    public void onMoveToFolderSuccess(Email email, Snackbar.Callback positionRemove) {
        if (getMvpView() != null) {
            getMvpView().onMoveToFolderSuccess(email, positionRemove);
        }
    }

    @Override
    public void onDeleteEmailSuccess(Email email, int positionDel, Snackbar.Callback positionRemove) {
        if (getMvpView() != null) {
            getMvpView().onDeleteEmailSuccess(email, positionDel, positionRemove);
        }
    }


    @Override
    public void onUndoEmailSuccess(Email email, int positionDel) {
        if (getMvpView() != null) {
            getMvpView().onUnDoMailSuccess(email, positionDel);
        }
    }

    public void undoEmailMarkSpam(Email email, int positionDel) {
        mDraftMailHelper.undoEmailMarkSpam(email, positionDel);
    }

    public void markEmailSpam(Email email, int positionDel) {
        mDraftMailHelper.markEmailSpam(email, positionDel);
    }

    public void searchMails(SearchMailObj mailObj) {
        // A null search object is treated like being offline. It reports failure with false and an
        // empty ErrorObj, while remote load failures in onFailured pass true.
        if (isConnectNetwork() && mailObj != null) {
            mDraftMailHelper.searchFromRemote(mailObj);
        } else {
            getMvpView().onGetMailFailured(false, new ErrorObj());
        }
    }

    public void onActionWithMail(ActionWithMail action, Email email) {
        mDraftMailHelper.onActionWithMail(action, email);
    }

    public void undoDeleteEmail(Email email, int positionDel) {
        mDraftMailHelper.undoDeleteEmail(email, positionDel);
    }

    public void deleteEmail(Email email, int positionDel) {
        mDraftMailHelper.deleteEmail(email, positionDel);
    }

    public void loadMoreMail() {
        if (isConnectNetwork()) {
            mDraftMailHelper.loadMoreMailFromRemote();
        } else {
            // Being offline is reported through the same view callback as a failed remote
            // load-more, so the view handles both cases alike.
            getMvpView().onLoadMoreFailured();
        }
    }

    public void onMoveToFolder(Email email, String nameOldFolder, String nameNewFolder) {
        mDraftMailHelper.onMoveToFolder(email, nameOldFolder, nameNewFolder);
    }

    /**
     * The AsyncTasks started by getBodyOfMail are not stored anywhere, so this delegation does not
     * reach them.
     */
    public void cancelAllTasks() {
        mDraftMailHelper.cancelAllTasks();
    }
}
