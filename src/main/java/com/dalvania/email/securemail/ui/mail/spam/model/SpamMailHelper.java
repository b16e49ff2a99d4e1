/*
 * Serves the spam folder's mail list by resolving that folder's name and then reading it from the
 * local database cache, paging it from the remote mail API, filtering it remotely, or saving it
 * back to the cache. Every read reports asynchronously through the inherited mGetEmailResult
 * listener and is dropped when no listener is set. Paging shares two counters: loadMailFromRemote
 * fetches mFirstPage and resets mMorePage to the page after it, and loadMoreMailFromRemote fetches
 * mMorePage and advances it only on success, so a first load should come before any load-more.
 */
package com.dalvania.email.securemail.ui.mail.spam.model;

import com.dalvania.email.securemail.data.local.database.DbListener;
import com.dalvania.email.securemail.data.local.database.TypeSaveToCache;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.data.remote.mail.MailHelper;
import com.dalvania.email.securemail.ui.custom.AllTypeMailDialog;
import com.dalvania.email.securemail.ui.custom.SearchMailObj;
import com.dalvania.email.securemail.ui.mail.base.BaseMailHelper;
import com.dalvania.email.securemail.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class SpamMailHelper extends BaseMailHelper {

    public SpamMailHelper() {
        // The resolved name becomes the folder key for every cache, remote, delete and undo call
        // in this class.
        mCurFolderMail = getCorrectNameFolder("SPAM");
    }

    @Override
    public void onRefreshCurrFolder() {mCurFolderMail = getCorrectNameFolder("SPAM");
    }

    public void getCacheMailInLocalDb() {
        // Lists the cached emails of the current folder; a failure message from the database is
        // wrapped in an ErrorObj before reaching the listener.
        getMailDbHelper().getListEmailFromDb(mCurFolderMail, new DbListener<List<Email>>() {
            @Override
            public void onSuccess(List<Email> emails) {
                DebugLog.d(TAG, "getCacheMailInLocalDb onSuccess: " + emails.size());
                if (mGetEmailResult != null) {
                    mGetEmailResult.onFromCacheSuccess(emails);
                }
            }

            @Override
            public void onFailure(String msgError) {
                DebugLog.d(TAG, "getCacheMailInLocalDb onFailure: ");
                if (mGetEmailResult != null) {
                    mGetEmailResult.onFailureFromCached(new ErrorObj(msgError));
                }
            }
        });
    }

    /**
     * Unlike getCacheMailInLocalDb, the folder comes from the caller instead of
     * mCurFolderMail. Results go to onFilterFromCacheSuccess, not onFromCacheSuccess.
     */
    public void getCacheMailInLocalDbFilter(String folder, int
            flag, boolean uread) {
        // The presenter passes flag 4 with uread true for flagged mail and flag 1 with uread false
        // for unread mail.
        getMailDbHelper().getListEmailFromDb(folder, flag, uread, new DbListener<List<Email>>() {
            @Override
            public void onSuccess(List<Email> emails) {
                DebugLog.d(TAG, "getCacheMailInLocalDb onSuccess: " + emails.size());
                if (mGetEmailResult != null) {
                    mGetEmailResult.onFilterFromCacheSuccess(emails);
                }
            }

            @Override
            public void onFailure(String msgError) {
                DebugLog.d(TAG, "getCacheMailInLocalDb onFailure: ");
                if (mGetEmailResult != null) {
                    mGetEmailResult.onFailureFromCached(new ErrorObj(msgError));
                }
            }
        });
    }
    @Override
    public void searchFromRemote(SearchMailObj searchObj) {
        super.runSearchFromRemote(searchObj);
    }

    @Override
    public void loadMailFromRemote() {
        getMailHelper().getListEmails(mCurFolderMail, mFirstPage, new ApiListener<ArrayList<Email>>() {
            @Override
            public void onSuccess(ArrayList<Email> emails, String... additionResult) {
                DebugLog.d(TAG, "getInboxMailgetInboxMail onSuccess: ");
                // Paging restarts after a fresh first load: if mFirstPage is 1, the next load-more
                // asks for page 2.
                mMorePage = mFirstPage + 1;
                if (mGetEmailResult != null) {
                    mGetEmailResult.onSuccess(emails);
                    // Checked only after the list is delivered, so the listener receives the page
                    // first and then learns there is no next page.
                    if (MailHelper.isAlreadyGetAllMails(additionResult)){
                        mGetEmailResult.onNextPageIsEmptyMail();
                    }
                }
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                DebugLog.d(TAG, " getMailFromRemote onFailure: " + errorObj.getErrorMsg());
                if (mGetEmailResult != null) {
                    mGetEmailResult.onFailured(errorObj);
                }
            }
        });
    }

    @Override
    public void loadMoreMailFromRemote() {
        getMailHelper().getListEmails(mCurFolderMail, mMorePage, new ApiListener<ArrayList<Email>>() {
            @Override
            public void onSuccess(ArrayList<Email> emails, String... additionResult) {
                DebugLog.d(TAG, "getInboxMailgetInboxMail onSuccess: ");
                // Advanced only on success, so a failed load-more retries the same page next time.
                mMorePage++;
                if (mGetEmailResult != null) {
                    mGetEmailResult.onLoadMoreSuccess(emails);
                    if (MailHelper.isAlreadyGetAllMails(additionResult)){
                        mGetEmailResult.onNextPageIsEmptyMail();
                    }
                }
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                DebugLog.d(TAG, " getMailFromRemote onFailure: " + errorObj.getErrorMsg());
                if (mGetEmailResult != null) {
                    // Load-more failures go to a separate callback from first-load failures,
                    // letting the view keep the list it already shows.
                    mGetEmailResult.onLoadMoreFailured(errorObj);
                }
            }
        });
    }

    public void getMailFromRemoteFilter(AllTypeMailDialog.TypeMailFilter typeFilter) {
        // The listener itself is handed to MailHelper, so filter results come back through it
        // rather than through a callback here.
        getMailHelper().getMailFromRemoteFilter(typeFilter,mGetEmailResult, mCurFolderMail);
    }
    public void saveCacheMailInLocalDb(ArrayList<Email> emails, TypeSaveToCache typeSaveToCache) {
        // Only REPLACE yields true; any other value, null included, gives false.
        boolean replace = TypeSaveToCache.REPLACE == typeSaveToCache;
        // The save outcome is only logged; no listener is told whether it worked.
        getMailDbHelper().saveEmailsToDb(emails, mCurFolderMail, replace, new DbListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                DebugLog.D(TAG,"saveCacheMailInLocalDb onSuccess: " + result);
            }

            @Override
            public void onFailure(String msgError) {
                DebugLog.D(TAG,"saveCacheMailInLocalDb error: " + msgError);
            }
        });
    }

    public void deleteEmail(Email email,int positionDel){
        // Adds the current folder to the base class's delete and undo calls.
        super.deleteEmail(email, mCurFolderMail, positionDel);
    }

    public void undoDeleteEmail(Email email, int posUndoAction) {
        super.undoDeleteEmail(email, mCurFolderMail, posUndoAction);
    }
}
