/*
 * Acts as the inbox model: it resolves the inbox folder name with getCorrectNameFolder, keeps it
 * in mCurFolderMail, and uses that folder for local-database reads and writes, paged remote loads,
 * and the delete, spam and undo actions it hands to BaseMailHelper. Each outcome is passed to the
 * registered mGetEmailResult listener, and every callback skips it when no listener is set. Paging
 * state lives in mMorePage: loadMailFromRemote resets it and loadMoreMailFromRemote advances it,
 * so load-more continues from the last successful request.
 */
package com.dalvania.email.securemail.ui.mail.inbox.model;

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

public class InboxMailHelper extends BaseMailHelper {

    public InboxMailHelper() {
        // The folder name is resolved only here and in onRefreshCurrFolder, so every later query
        // keeps this name until onRefreshCurrFolder runs, as the presenter's
        // refreshSwitchNewAccount does.
        mCurFolderMail = getCorrectNameFolder("INBOX");
    }

    @Override
    public void onRefreshCurrFolder() {
        mCurFolderMail = getCorrectNameFolder("INBOX");
    }

    /**
     * Reads the cached emails stored under mCurFolderMail; results arrive asynchronously through
     * the DbListener, with success going to onFromCacheSuccess and failure wrapped in an ErrorObj
     * for onFailureFromCached.
     */
    public void getCacheMailInLocalDb() {
        getMailDbHelper().getListEmailFromDb(mCurFolderMail, new DbListener<List<Email>>() {
            @Override
            public void onSuccess(List<Email> listEmail) {
                DebugLog.d(TAG, "getCacheMailInLocalDb onSuccess: " + listEmail.size());
                if (mGetEmailResult != null) {
                    mGetEmailResult.onFromCacheSuccess(listEmail);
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

    /**
     * This query uses the caller's folder parameter, not mCurFolderMail,
     * the folder this helper resolved.
     */
    public void getCacheMailInLocalDbFilter(String folder, int flag, boolean isActive) {
        // Follows the same callback shape as getCacheMailInLocalDb, but success goes to
        // onFilterFromCacheSuccess so the listener can tell a filtered list from the full cached
        // inbox; flag and isActive go straight into the database query.
        getMailDbHelper().getListEmailFromDb(folder, flag, isActive, new DbListener<List<Email>>() {
            @Override
            public void onSuccess(List<Email> listEmail) {
                DebugLog.d(TAG, "getCacheMailInLocalDb onSuccess: " + listEmail.size());
                if (mGetEmailResult != null)
                    mGetEmailResult.onFilterFromCacheSuccess(listEmail);
            }

            @Override
            public void onFailure(String errMsg) {
                DebugLog.d(TAG, "getCacheMailInLocalDb onFailure: ");
                if (mGetEmailResult != null)
                    mGetEmailResult.onFailureFromCached(new ErrorObj(errMsg));
            }
        });
    }

    @Override
    public void searchFromRemote(SearchMailObj searchMail) {
        // The inbox adds nothing of its own to search; the shared base implementation does the
        // work.
        super.runSearchFromRemote(searchMail);
    }

    //---- Start delete, mark spam
    public void deleteEmail(Email email, int positionDel) {
        // Supplies mCurFolderMail as the folder argument, the only thing these delete, spam and
        // undo wrappers add to the base calls.
        super.deleteEmail(email, mCurFolderMail, positionDel);
    }

    public void markEmailSpam(Email email, int position) {
        super.markEmailSpam(email, mCurFolderMail, position);
    }
    //---- End delete, mark spam

    //---- Start undo
    public void undoDeleteEmail(Email email, int positionDel) {
        super.undoDeleteEmail(email, mCurFolderMail, positionDel);
    }

    @Override
    public void undoMoveEmail(Email email, int index) {
        // Unlike the other undo wrappers, this one passes no folder, because the base method takes
        // only the email and its list index.
        super.undoMoveEmail(email, index);
    }

    public void undoEmailMarkSpam(Email email, int position) {
        super.undoEmailMarkSpam(email, mCurFolderMail, position);
    }
    // ---- End undo

    public void saveCacheMailInLocalDb(ArrayList<Email> listEmail, TypeSaveToCache typeSaveToCache) {
        // REPLACE gives isReplaceAll true; any other TypeSaveToCache value, including UPDATE or a
        // null argument, passes false.
        boolean isReplaceAll = TypeSaveToCache.REPLACE == typeSaveToCache;
        // The save runs without a result for the caller: both outcomes are only logged, so a
        // failed cache write is never reported upward.
        getMailDbHelper().saveEmailsToDb(listEmail, mCurFolderMail, isReplaceAll, new DbListener<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                DebugLog.D(TAG, "saveCacheMailInLocalDb onSuccess: " + isSuccess);
            }

            @Override
            public void onFailure(String errMsg) {
                DebugLog.D(TAG, "saveCacheMailInLocalDb error: " + errMsg);
            }
        });
    }

    public void getMailFromRemoteFilter(AllTypeMailDialog.TypeMailFilter mailFilter) {
        // Hands mGetEmailResult straight to the remote helper, so filtered remote results reach
        // the listener without any callback defined here.
        getMailHelper().getMailFromRemoteFilter(mailFilter, mGetEmailResult, mCurFolderMail);
    }

    @Override
    public void loadMailFromRemote() {
        // startTime is used only to log how long the request took.
        final long startTime = System.currentTimeMillis();
        // Always requests mFirstPage; on success load-more paging restarts from the page after it.
        getMailHelper().getListEmails(mCurFolderMail, mFirstPage, new ApiListener<ArrayList<Email>>() {
            @Override
            public void onSuccess(ArrayList<Email> data, String... additionResult) {
                DebugLog.d(TAG, "loadMailFromRemote onSuccess: |" + data.size() + ", Time = " + (System.currentTimeMillis() - startTime));
                // Resets paging from the first page: with mFirstPage at 1, mMorePage becomes 2, so
                // the next loadMoreMailFromRemote asks for page 2 instead of continuing an earlier
                // sequence.
                mMorePage = mFirstPage + 1;
                if (mGetEmailResult != null) {
                    DebugLog.logD("loadMailFromRemote 1");
                    mGetEmailResult.onSuccess(data);
                    DebugLog.logD("loadMailFromRemote 2");
                    // Checked after onSuccess, so the listener already holds this page before it
                    // is told no further pages exist; isAlreadyGetAllMails reads the extra strings
                    // the API returned with the list.
                    if (MailHelper.isAlreadyGetAllMails(additionResult)) {
                        mGetEmailResult.onNextPageIsEmptyMail();
                    }
                    DebugLog.logD("loadMailFromRemote 3");
                }
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                DebugLog.d(TAG, " loadMailFromRemote onFailure: " + errorObj.getErrorMsg());
                if (mGetEmailResult != null)
                    mGetEmailResult.onFailured(errorObj);
            }
        });
    }

    @Override
    public void loadMoreMailFromRemote() {
        DebugLog.d(TAG, "loadMoreMailFromRemote, mMorePage = " + mMorePage);
        // Requests mMorePage without changing it first; the counter moves only in onSuccess, so a
        // failed request leaves it in place and a retry asks for the same page.
        getMailHelper().getListEmails(mCurFolderMail, mMorePage, new ApiListener<ArrayList<Email>>() {
            @Override
            public void onSuccess(ArrayList<Email> data, String... additionResult) {
                DebugLog.d(TAG, "loadMoreMailFromRemote onSuccess 2: " + data.size());
                // Continuing the example, after page 2 loads, mMorePage becomes 3 for the next
                // request.
                mMorePage = mMorePage + 1;
                if (mGetEmailResult != null) {
                    mGetEmailResult.onLoadMoreSuccess(data);
                    if (MailHelper.isAlreadyGetAllMails(additionResult)) {
                        mGetEmailResult.onNextPageIsEmptyMail();
                    }
                }
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                DebugLog.d(TAG, " loadMoreMailFromRemote onFailure: " + errorObj.getErrorMsg());
                if (mGetEmailResult != null) {
                    // Load-more failures use their own callback, separate from onFailured for full
                    // loads, so the two can be handled differently.
                    mGetEmailResult.onLoadMoreFailured(errorObj);
                }
            }
        });
    }
}
