/*
 * Loads, filters, caches and acts on the mails of the account's trash folder for the trash screen,
 * on top of the shared state of BaseMailHelper. The folder name is resolved into mCurFolderMail at
 * construction and again by onRefreshCurrFolder, and the cache reads, remote loads, saves and spam
 * calls pass it on; deleteMail uses the mail's own folder, and the filtered cache read takes a
 * name argument. Database reads and remote pages report back asynchronously through
 * mGetEmailResult, and deletion reports through mOnActionWithMailResults; the callbacks here skip
 * a report when that listener is null. Remote paging keeps its position in mMorePage:
 * loadMailFromRemote resets it and loadMoreMailFromRemote advances it, so a full load should come
 * before load-more.
 */
package com.dalvania.email.securemail.ui.mail.trash.model;

import android.support.design.widget.Snackbar;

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

public class TrashMailHelper extends BaseMailHelper {
    /**
     * Resolves the trash folder's name once here; the value stays fixed until onRefreshCurrFolder
     * runs, which the presenter's refreshSwitchNewAccount triggers.
     */
    public TrashMailHelper() {
        mCurFolderMail = getCorrectNameFolder("TRASH");
    }

    /**
     * Without this call after an account switch, later loads, saves and spam actions keep using
     * the name resolved earlier.
     */
    @Override
    public void onRefreshCurrFolder() {
        mCurFolderMail = getCorrectNameFolder("TRASH");
    }

    /**
     * Reads the cached trash mails and hands them to onFromCacheSuccess; on a database error the
     * message is wrapped in an ErrorObj for onFailureFromCached.
     */
    public void getCacheMailInLocalDb() {
        getMailDbHelper().getListEmailFromDb(mCurFolderMail, new DbListener<List<Email>>() {
            @Override
            public void onSuccess(List<Email> emails) {
                DebugLog.logD("getCacheMailInLocalDb onSuccess: " + emails.size(), mCurFolderMail);
                if (mGetEmailResult != null) {
                    mGetEmailResult.onFromCacheSuccess(emails);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                DebugLog.d(TAG, "getCacheMailInLocalDb onFailure: ");
                if (mGetEmailResult != null) {
                    mGetEmailResult.onFailureFromCached(new ErrorObj(errMsg));
                }
            }
        });
    }

    public void deleteMail(final Email email) {
        // The server deletion runs with a listener that only logs, so its outcome never reaches
        // the presenter.
        getMailCoreHelper().deleteEmail(email, email.getFolder(), new ApiListener<String>() {
            @Override
            public void onSuccess(String result, String... additionResult) {
                DebugLog.D(TAG,"deleteMail success: " +result);
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                DebugLog.D(TAG,"deleteMail onFailure: ");
            }
        });
        // The listener is told of success right after the request is issued, without waiting for
        // the server result, so the view removes the mail whatever the deletion's outcome.
        // Position is always 0 here, and the Snackbar callback adds nothing beyond the default
        // dismissal handling.
        if (mOnActionWithMailResults != null) {
            mOnActionWithMailResults.onDeleteEmailSuccess(email, 0, new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);
                }
            });
        }
    }

    /**
     * Unlike the other cache reads, the folder name comes from the caller, and flag and isActive
     * are passed through as the presenter chose them; results go to onFilterFromCacheSuccess
     * rather than onFromCacheSuccess.
     */
    public void getCacheMailInLocalDbFilter(String folderName, int flag, boolean isActive) {
        getMailDbHelper().getListEmailFromDb(folderName, flag, isActive, new DbListener<List<Email>>() {
            @Override
            public void onSuccess(List<Email> emails) {
                DebugLog.d(TAG, "getCacheMailInLocalDbFilter onSuccess: " + emails.size());
                if (mGetEmailResult != null) {
                    mGetEmailResult.onFilterFromCacheSuccess(emails);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                DebugLog.d(TAG, "getCacheMailInLocalDbFilter onFailure: ");
                if (mGetEmailResult != null) {
                    mGetEmailResult.onFailureFromCached(new ErrorObj(errMsg));
                }
            }
        });
    }

    @Override
    public void searchFromRemote(SearchMailObj searchMail) {
        super.runSearchFromRemote(searchMail);
    }

    @Override
    public void loadMailFromRemote() {
        // Loads the first page. The presenter treats the result as a full replacement of the list,
        // so on success load-more paging restarts from the page after it.
        getMailHelper().getListEmails(mCurFolderMail, mFirstPage, new ApiListener<ArrayList<Email>>() {
            @Override
            public void onSuccess(ArrayList<Email> listMail, String... additionResult) {
                DebugLog.d(TAG, "getInboxMailgetInboxMail onSuccess: ");
                // Example: if mFirstPage were 1, the next load-more would request page 2, then
                // page 3 after that one succeeds. The reset happens even when no listener is
                // attached.
                mMorePage = mFirstPage + 1;
                if (mGetEmailResult != null) {
                    mGetEmailResult.onSuccess(listMail);
                    // additionResult carries extra values from the remote call; when MailHelper
                    // judges from them that everything has been fetched, the view is told no
                    // further pages exist, after the list itself has been delivered.
                    if (MailHelper.isAlreadyGetAllMails(additionResult)) {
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
        // Requests page mMorePage; the counter advances only on success, so after a failure the
        // next call asks for the same page again.
        getMailHelper().getListEmails(mCurFolderMail, mMorePage, new ApiListener<ArrayList<Email>>() {
            @Override
            public void onSuccess(ArrayList<Email> listMail, String... additionResult) {
                DebugLog.d(TAG, "getInboxMailgetInboxMail onSuccess: ");
                mMorePage++;
                if (mGetEmailResult != null) {
                    mGetEmailResult.onLoadMoreSuccess(listMail);
                    if (MailHelper.isAlreadyGetAllMails(additionResult)) {
                        mGetEmailResult.onNextPageIsEmptyMail();
                    }
                }
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                DebugLog.d(TAG, " getMailFromRemote onFailure: " + errorObj.getErrorMsg());
                if (mGetEmailResult != null) {
                    mGetEmailResult.onLoadMoreFailured(errorObj);
                }
            }
        });
    }

    public void getMailFromRemoteFilter(AllTypeMailDialog.TypeMailFilter typeMailFilter) {
        // Hands the listener itself to MailHelper together with the current folder, so results are
        // reported to it from there.
        getMailHelper().getMailFromRemoteFilter(typeMailFilter, mGetEmailResult, mCurFolderMail);
    }

    public void saveCacheMailInLocalDb(ArrayList<Email> emails, TypeSaveToCache typeSaveToCache) {
        // Only REPLACE maps to true; every other TypeSaveToCache value, such as UPDATE, saves with
        // replace set to false. The outcome is only logged.
        boolean replace = TypeSaveToCache.REPLACE == typeSaveToCache;
        getMailDbHelper().saveEmailsToDb(emails, mCurFolderMail, replace, new DbListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                DebugLog.D(TAG,"saveCacheMailInLocalDb onSuccess: " +result);
            }

            @Override
            public void onFailure(String errMsg) {
                DebugLog.D(TAG,"saveCacheMailInLocalDb error: " +errMsg);
            }
        });
    }

    /**
     * Supplies the current trash folder name the base implementation needs; undoEmailMarkSpam
     * below does the same.
     */
    public void markEmailSpam(Email email, int position) {
        super.markEmailSpam(email, mCurFolderMail, position);
    }

    public void undoEmailMarkSpam(Email email, int position) {
        super.undoEmailMarkSpam(email, mCurFolderMail, position);
    }
}
