/*
 * Connects the trash-mail screen to TrashMailHelper: view requests are checked for network and
 * forwarded, and the helper's results come back through the two listener interfaces this presenter
 * registers in its constructor. Remote lists are handed to the view with a cache mode, REPLACE for
 * a full load and UPDATE for search. Every list that arrives from a remote load, search, filter or
 * load-more then has its mail bodies filled, first from the local cache on a background thread,
 * then by a helper fetch. Cache results go to the view without body loading, and the callbacks
 * that touch the view first check that it is still attached.
 */
package com.dalvania.email.securemail.ui.mail.trash.presenter;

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
import com.dalvania.email.securemail.ui.mail.trash.model.TrashMailHelper;
import com.dalvania.email.securemail.ui.mail.trash.view.TrashMailMvpView;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class TrashMailPresenter extends BasePresenter<TrashMailMvpView>
        implements OnGetEmailResult, OnActionWithMailResults {
    private final String TAG = "TrashMailPresenter";
    private TrashMailHelper mTrashMailHelper;

    /**
     * Registers itself as both result listeners on the helper, so the helper's reports for this
     * screen arrive back in this object.
     */
    public TrashMailPresenter(TrashMailHelper trashMailHelper) {
        mTrashMailHelper = trashMailHelper;
        mTrashMailHelper.setOnGetEmailResult(this);
        mTrashMailHelper.setOnActionWithMailResults(this);
    }

    public void checkForLoadBannerAds() {
        if (isConnectNetwork()) {
            getMvpView().loadBannerAds();
        }
    }

    @Override
    public boolean isConnectNetwork() {
        // Returns false whenever the view is detached, so callers treat that the same as having no
        // network.
        return getMvpView() != null ? NetworkUtil.isConnectInternet(getMvpView().getContext()) : false;
    }

    public void getCacheTrashMail() {
        mTrashMailHelper.getCacheMailInLocalDb();
    }

    public void getCacheTrashMailFilter(AllTypeMailDialog.TypeMailFilter typeMailFilter) {
        // ALL and WITH_ATTACHMENTS use dedicated cache queries; any other filter is turned into a
        // flag query below.
        if (AllTypeMailDialog.TypeMailFilter.ALL == typeMailFilter) {
            getCacheTrashMail();
        } else if (AllTypeMailDialog.TypeMailFilter.WITH_ATTACHMENTS == typeMailFilter) {
            mTrashMailHelper.getCacheMailAttachmentsInLocalDb();
        } else {
            // message flag bits: 1 = seen, 4 = flagged
            int filterFlag = 0;
            boolean isAcitve = false;
            // FLAGGED asks for the flagged bit (4) with isActive true; UN_READ asks for the seen
            // bit (1) with isActive false, meaning not yet seen. A filter matching neither keeps
            // flag 0 and false.
            if (AllTypeMailDialog.TypeMailFilter.FLAGGED == typeMailFilter) {
                filterFlag = 4;
                isAcitve = true;
            } else if (AllTypeMailDialog.TypeMailFilter.UN_READ == typeMailFilter) {
                filterFlag = 1;
                isAcitve = false;
            }
            // The folder name is resolved here through the MailcoreHelper singleton rather than
            // taken from the helper's current folder.
            String folderName = MailcoreHelper.getInstance(BaseApplication.getInstance()).getCorrectNameFolder("TRASH");
            mTrashMailHelper.getCacheMailInLocalDbFilter(folderName, filterFlag, isAcitve);
        }
    }

    @Override
    public void onSearchSuccess(List<Email> listMailResponse) {
        // Search results go to the view with UPDATE, whereas a full load uses REPLACE; bodies are
        // then loaded for the found mails.
        if (getMvpView() != null) {
            getMvpView().loadEmails(listMailResponse, TypeSaveToCache.UPDATE);
        }
        getBodyOfMail(listMailResponse);
    }

    public void getTrashMail() {
        // Shows the refresh indicator before the first-page load starts; offline, the view is told
        // instead and nothing is requested.
        if (isConnectNetwork()) {
            getMvpView().onShowRefreshView(true);
            mTrashMailHelper.loadMailFromRemote();
        } else {
            getMvpView().notAvaiableNetwork();
        }
    }

    public void undoMoveEmail(Email email, int positionDel) {
        mTrashMailHelper.undoMoveEmail(email, positionDel);
    }

    public void deleteMail(Email email) {
        mTrashMailHelper.deleteMail(email);
    }

    public void refreshSwitchNewAccount() {
        // Makes the helper re-resolve the trash folder name so later calls use the freshly
        // resolved name.
        mTrashMailHelper.onRefreshCurrFolder();
    }

    public void getTrashMailFilter(AllTypeMailDialog.TypeMailFilter typeMailFilter) {
        // Network is checked first, so even ALL fails offline; ALL reuses the ordinary first-page
        // load, which also resets load-more paging.
        if (!isConnectNetwork()) {
            getMvpView().notAvaiableNetwork();
        } else if (AllTypeMailDialog.TypeMailFilter.ALL == typeMailFilter) {
            getTrashMail();
        } else {
            mTrashMailHelper.getMailFromRemoteFilter(typeMailFilter);
        }
    }

    public void saveCacheTrashMail(ArrayList<Email> emails, TypeSaveToCache typeSaveToCache) {
        mTrashMailHelper.saveCacheMailInLocalDb(emails, typeSaveToCache);
    }

    @Override
    public void onFailured(ErrorObj errorObj) {
        DebugLog.D(TAG, "onFailured :" + errorObj.getErrorMsg());
        if (getMvpView() != null) {
            // Passes true here, whereas searchMails passes false together with an empty ErrorObj.
            getMvpView().onGetMailFailured(true, errorObj);
        }
    }

    @Override
    public void onFailureFromCached(ErrorObj error) {
        // Cache read failures are only logged; the view is not told.
        DebugLog.D(TAG, "onFailureFromCached :" + error.getErrorMsg());
    }

    @Override
    public void onGetBodyMailSuccess(Email email) {
        if (getMvpView() != null) {
            getMvpView().getBodyMailFromRemoteSuccess(email);
        }
    }

    @Override
    public void onFromCacheSuccess(List<Email> emailList) {
        if (getMvpView() != null) {
            getMvpView().loadCacheEmails(emailList);
        }
    }

    @Override
    public void onFilterFromCacheSuccess(List<Email> emailList) {
        if (getMvpView() != null) {
            getMvpView().loadCacheFilterMails(emailList);
        }
    }

    @Override
    public void onSuccess(List<Email> emailList) {
        if (getMvpView() != null) {
            // REPLACE tells the view the list is a full replacement of what it shows, matching the
            // helper's reset of paging.
            getMvpView().loadEmails(emailList, TypeSaveToCache.REPLACE);
        }
        getBodyOfMail(emailList);
    }

    private void getBodyOfMail(final List<Email> emailList) {
        // The cache lookup for these mails runs off the main thread first; only after it finishes
        // does onPostExecute, on the main thread, start the helper's body fetch for the same list.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                MailDbHelper.getInstance(BaseApplication.getInstance()).updateBodyIfExistInCache(emailList);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mTrashMailHelper.getBodyOfMails(emailList);
            }
        }.execute();
    }

    @Override
    public void onFilterSuccess(List<Email> emails) {
        if (getMvpView() != null) {
            // A remote filter result hides the refresh indicator and is shown through the same
            // view method as a cached filter result.
            getMvpView().onShowRefreshView(false);
            getMvpView().loadCacheFilterMails(emails);
        }
        getBodyOfMail(emails);
    }

    public void deleteEmail(Email email, int position) {

    }

    @Override
    public void onDeleteEmailSuccess(Email email, int position, Snackbar.Callback mSnackbarCallback) {
        // The position from the helper is dropped; the view gets only the mail and the Snackbar
        // callback.
        if (getMvpView() != null) {
            getMvpView().onDeleteEmailSuccess(email, mSnackbarCallback);
        }
    }

    @Override
    public void onUndoEmailSuccess(Email email, int position) {
        if (getMvpView() != null) {
            getMvpView().onUnDoMailSuccess(email, position);
        }
    }

    @Override
    public void onActionWithMailFailured(ErrorObj error) {
        DebugLog.D(TAG, "onActionWithMailFailured: " + error.getErrorMsg());
    }

    @Override
    public void onActionWithMailSuccess(ActionWithMail actionWithMail, Email email) {
        if (getMvpView() != null) {
            getMvpView().onActionWithMailSuccess(actionWithMail, email);
        }
    }


    @Override
    public void onMarkEmailSpamSuccess(Email email, int position) {
        if (getMvpView() != null) {
            getMvpView().onMarkEmailSpamSuccess(email, position);
        }
    }

    @Override
    public void onLoadMoreSuccess(List<Email> emails) {
        if (getMvpView() != null) {
            // Only the newly loaded page has its bodies fetched.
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

    @Override
    public void onMoveToFolderSuccess(Email email, Snackbar.Callback mSnackbarCallback) {
        if (getMvpView() != null) {
            getMvpView().onMoveToFolderSuccess(email, mSnackbarCallback);
        }
    }

    public void searchMails(SearchMailObj searchMail) {
        // A null search object is handled like being offline: the view gets a failure with an
        // empty ErrorObj and no request is made.
        if (!isConnectNetwork() || searchMail == null) {
            getMvpView().onGetMailFailured(false, new ErrorObj());
            return;
        }
        mTrashMailHelper.searchFromRemote(searchMail);
    }

    public void markEmailSpam(Email email, int position) {
        mTrashMailHelper.markEmailSpam(email, position);
    }

    public void undoEmailMarkSpam(Email email, int position) {
        mTrashMailHelper.undoEmailMarkSpam(email, position);
    }

    public void onActionWithMail(ActionWithMail actionWithMail, Email email) {
        mTrashMailHelper.onActionWithMail(actionWithMail, email);
    }

    public void loadMoreMail() {
        // Offline, the view gets the same load-more failure signal a failed request would give,
        // and the helper's page counter is left unchanged.
        if (isConnectNetwork()) {
            mTrashMailHelper.loadMoreMailFromRemote();
        } else {
            getMvpView().onLoadMoreFailured();
        }
    }

    public void onMoveToFolder(Email email, String oldFolderName, String mNewFolderName) {
        mTrashMailHelper.onMoveToFolder(email, oldFolderName, mNewFolderName);
    }

    public void cancelAllTasks() {
        mTrashMailHelper.cancelAllTasks();
    }

}
