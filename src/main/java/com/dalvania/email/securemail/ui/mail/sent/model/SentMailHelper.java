/*
 * Loads and stores the current account's sent-folder mail for the sent-mail screen, reading from
 * the local database or from the server and passing every result to the mGetEmailResult listener.
 * mCurFolderMail is resolved from "SENT" when the helper is built and again on
 * onRefreshCurrFolder, and every load, save and mail action here uses it, except the filtered
 * cache query, which takes its folder as an argument. Paging is shared state: loadMailFromRemote
 * requests mFirstPage and resets mMorePage, and each later loadMoreMailFromRemote requests
 * mMorePage and advances it. Results are dropped while no listener is set.
 */
package com.dalvania.email.securemail.ui.mail.sent.model;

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

public class SentMailHelper extends BaseMailHelper {

    public SentMailHelper() {
        // The folder name is resolved once here and kept until onRefreshCurrFolder runs, so an
        // account switch needs that call before the next query.
        mCurFolderMail = getCorrectNameFolder("SENT");
    }

    @Override
    public void onRefreshCurrFolder() {
        // The presenter's refreshSwitchNewAccount calls this so later loads, saves and actions
        // target the new account's sent folder.
        mCurFolderMail = getCorrectNameFolder("SENT");
    }

    public void getCacheMailInLocalDb() {
        // Success goes to onFromCacheSuccess, and a failure message is wrapped in an ErrorObj for
        // onFailureFromCached.
        getMailDbHelper().getListEmailFromDb(mCurFolderMail, new DbListener<List<Email>>() {
            @Override
            public void onSuccess(List<Email> emails) {
                DebugLog.d(TAG, "getCacheMailInLocalDb onSuccess: " + emails.size());
                if (mGetEmailResult != null) {
                    mGetEmailResult.onFromCacheSuccess(emails);
                }
            }

            @Override
            public void onFailure(String error) {
                DebugLog.d(TAG, "getCacheMailInLocalDb onFailure: ");
                if (mGetEmailResult != null) {
                    mGetEmailResult.onFailureFromCached(new ErrorObj(error));
                }
            }
        });
    }

    /**
     * folderMail comes from the caller rather than mCurFolderMail, and the results go to
     * onFilterFromCacheSuccess, so the view treats them as a filtered list.
     */
    public void getCacheMailInLocalDbFilter(String folderMail, int typeFilter, boolean isFavorite) {
        getMailDbHelper().getListEmailFromDb(folderMail, typeFilter, isFavorite, new DbListener<List<Email>>() {
            @Override
            public void onSuccess(List<Email> emails) {
                DebugLog.d(TAG, "getCacheMailInLocalDbFilter onSuccess: " + emails.size());
                if (mGetEmailResult != null) {
                    mGetEmailResult.onFilterFromCacheSuccess(emails);
                }
            }

            @Override
            public void onFailure(String error) {
                DebugLog.d(TAG, "getCacheMailInLocalDbFilter onFailure: ");
                if (mGetEmailResult != null) {
                    mGetEmailResult.onFailureFromCached(new ErrorObj(error));
                }
            }
        });
    }

    @Override
    public void searchFromRemote(SearchMailObj searchMail) {
        // Search goes through the shared base search with the caller's criteria unchanged.
        super.runSearchFromRemote(searchMail);
    }

    @Override
    public void loadMailFromRemote() {
        // The first page always uses mFirstPage. On success mMorePage points to the page after it.
        getMailHelper().getListEmails(mCurFolderMail, mFirstPage, new ApiListener<ArrayList<Email>>() {
            @Override
            public void onSuccess(ArrayList<Email> results, String... additionResults) {
                DebugLog.d(TAG, "getInboxMailgetInboxMail onSuccess: ");
                // The reset happens only on success, so a failed refresh leaves the old load-more
                // position in place.
                mMorePage = mFirstPage + 1;
                if (mGetEmailResult != null) {
                    mGetEmailResult.onSuccess(results);
                    // The end-of-list signal is checked from the extra strings of the response and
                    // sent after onSuccess, so the view already has the list when it is told no
                    // further page exists.
                    if (MailHelper.isAlreadyGetAllMails(additionResults)) {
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
        // If no first load has succeeded yet, this requests whatever mMorePage the base class
        // starts with.
        getMailHelper().getListEmails(mCurFolderMail, mMorePage, new ApiListener<ArrayList<Email>>() {
            @Override
            public void onSuccess(ArrayList<Email> results, String... additionResults) {
                DebugLog.d(TAG, "loadMoreMailFromRemote onSuccess: ");
                // Advancing only on success means a failed load-more retries the same page; for
                // example, page 2 succeeds and mMorePage becomes 3.
                mMorePage++;
                if (mGetEmailResult != null) {
                    mGetEmailResult.onLoadMoreSuccess(results);
                    if (MailHelper.isAlreadyGetAllMails(additionResults)) {
                        mGetEmailResult.onNextPageIsEmptyMail();
                    }
                }
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                DebugLog.d(TAG, " loadMoreMailFromRemote onFailure: " + errorObj.getErrorMsg());
                if (mGetEmailResult != null) {
                    mGetEmailResult.onLoadMoreFailured(errorObj);
                }
            }
        });
    }

    public void getMailFromRemoteFilter(AllTypeMailDialog.TypeMailFilter typeMailFilter) {
        // MailHelper gets the listener and reports the filtered results to it directly.
        getMailHelper().getMailFromRemoteFilter(typeMailFilter, mGetEmailResult, mCurFolderMail);
    }

    public void saveCacheMailInLocalDb(ArrayList<Email> emails, TypeSaveToCache typeSaveToCache) {
        // Only REPLACE gives true; any other value, null included, passes false.
        boolean shouldReplace = TypeSaveToCache.REPLACE == typeSaveToCache;
        // The outcome is only logged, so callers never learn whether the save worked.
        getMailDbHelper().saveEmailsToDb(emails, mCurFolderMail, shouldReplace, new DbListener<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                DebugLog.D(TAG, "saveCacheMailInLocalDb onSuccess: " + success);
            }

            @Override
            public void onFailure(String error) {
                DebugLog.D(TAG, "saveCacheMailInLocalDb error: " + error);
            }
        });
    }

    /**
     * These four wrappers add mCurFolderMail as the folder, so the base actions always apply to
     * the current sent folder.
     */
    public void undoEmailMarkSpam(Email email, int index) {
        super.undoEmailMarkSpam(email, mCurFolderMail, index);
    }

    public void markEmailSpam(Email email, int index) {
        super.markEmailSpam(email, mCurFolderMail, index);
    }

    public void deleteEmail(Email email, int index) {
        super.deleteEmail(email, mCurFolderMail, index);
    }

    public void undoDeleteEmail(Email email, int index) {
        super.undoDeleteEmail(email, mCurFolderMail, index);
    }
}
