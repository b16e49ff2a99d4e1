/*
 * Loads, caches and changes the mail of the draft folder on behalf of one presenter. Each request
 * goes either to the local database helper or to the remote mail helper. Results come back
 * asynchronously through the mGetEmailResult listener; while that listener is null they are only
 * logged. The folder name in mCurFolderMail is resolved from "DRAFT" at construction and again in
 * onRefreshCurrFolder, and the unfiltered cache, paging, save and folder-scoped action calls all
 * use it. Paging state is shared: loadMailFromRemote resets mMorePage from mFirstPage, while
 * loadMoreMailFromRemote requests mMorePage and advances it only on success.
 */
package com.dalvania.email.securemail.ui.mail.draft.model;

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

public class DraftMailHelper extends BaseMailHelper {

    /**
     * The folder name is resolved once here, so after the account changes onRefreshCurrFolder must
     * run before further calls, or they keep targeting the old name.
     */
    public DraftMailHelper() {
        mCurFolderMail = getCorrectNameFolder("DRAFT");
    }

    @Override
    public void onRefreshCurrFolder() {
        // The presenter reaches this through refreshSwitchNewAccount, so later loads and actions
        // use the draft folder name of the current account.
        mCurFolderMail = getCorrectNameFolder("DRAFT");
    }

    /**
     * Success goes to onFromCacheSuccess. On failure the database message is wrapped in an
     * ErrorObj and sent to onFailureFromCached.
     */
    public void getCacheMailInLocalDb() {
        getMailDbHelper().getListEmailFromDb(mCurFolderMail, new DbListener<List<Email>>() {
            @Override
            public void onSuccess(List<Email> result) {
                DebugLog.d(TAG, "getCacheMailInLocalDb onSuccess: " + result.size());
                if (mGetEmailResult != null) {
                    mGetEmailResult.onFromCacheSuccess(result);
                }
            }

            @Override
            public void onFailure(String message) {
                DebugLog.d(TAG, "getCacheMailInLocalDb onFailure: ");
                if (mGetEmailResult != null) {
                    mGetEmailResult.onFailureFromCached(new ErrorObj(message));
                }
            }
        });
    }

    /**
     * Unlike getCacheMailInLocalDb, the folder comes from the caller and flag/isFlagged are passed
     * to the database unchanged. Results go to onFilterFromCacheSuccess so the view can tell a
     * filtered list from the full one. Example from the presenter: FLAGGED arrives as flag 4 with
     * isFlagged true.
     */
    public void getCacheMailInLocalDbFilter(String currFolder, int flag, boolean isFlagged) {
        getMailDbHelper().getListEmailFromDb(currFolder, flag, isFlagged, new DbListener<List<Email>>() {
            @Override
            public void onSuccess(List<Email> result) {
                DebugLog.d(TAG, "getCacheMailInLocalDbFilter onSuccess: " + result.size());
                if (mGetEmailResult != null) {
                    mGetEmailResult.onFilterFromCacheSuccess(result);
                }
            }

            @Override
            public void onFailure(String message) {
                DebugLog.d(TAG, "getCacheMailInLocalDbFilter onFailure: ");
                if (mGetEmailResult != null) {
                    mGetEmailResult.onFailureFromCached(new ErrorObj(message));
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
        // Always requests mFirstPage; on success mMorePage restarts at the page after it.
        getMailHelper().getListEmails(mCurFolderMail, mFirstPage, new ApiListener<ArrayList<Email>>() {
            @Override
            public void onSuccess(ArrayList<Email> arrEmails, String... additionResult) {
                DebugLog.d(TAG, "getInboxMailgetInboxMail onSuccess: ");
                // Example: if mFirstPage were 1, mMorePage becomes 2 here, even if earlier
                // load-more calls had already advanced it further.
                mMorePage = mFirstPage + 1;
                if (mGetEmailResult != null) {
                    mGetEmailResult.onSuccess(arrEmails);

                    // isAlreadyGetAllMails inspects the extra strings returned with the list. When
                    // it reports the end, the view is also told that no further page exists; this
                    // check is skipped while the listener is null.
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
        // mMorePage is read when the request starts. Because it is only advanced on success, a
        // failed load-more can be retried for the same page.
        getMailHelper().getListEmails(mCurFolderMail, mMorePage, new ApiListener<ArrayList<Email>>() {
            @Override
            public void onSuccess(ArrayList<Email> arrEmails, String... additionResult) {
                DebugLog.d(TAG, "loadMoreMailFromRemote onSuccess: ");
                // The page is advanced before the listener runs, so a load-more started from
                // inside that callback already asks for the following page.
                mMorePage++;
                if (mGetEmailResult != null) {
                    mGetEmailResult.onLoadMoreSuccess(arrEmails);

                    if (MailHelper.isAlreadyGetAllMails(additionResult)) {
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

    public void getMailFromRemoteFilter(AllTypeMailDialog.TypeMailFilter typeMailAction) {
        // Filtering is delegated entirely to the mail helper, which receives the listener and
        // folder and reports through that listener itself.
        getMailHelper().getMailFromRemoteFilter(typeMailAction, mGetEmailResult, mCurFolderMail);
    }


    public void saveCacheMailInLocalDb(ArrayList<Email> emails, TypeSaveToCache typeSaveToCache) {

        // Every type other than REPLACE, for example UPDATE, is saved with isReplace false.
        boolean isReplace = TypeSaveToCache.REPLACE == typeSaveToCache;
        // The outcome is only logged; the caller is not told whether the save worked.
        getMailDbHelper().saveEmailsToDb(emails, mCurFolderMail, isReplace, new DbListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                DebugLog.D(TAG, "saveCacheMailInLocalDb onSuccess: " + result);
            }

            @Override
            public void onFailure(String message) {
                DebugLog.D(TAG, "saveCacheMailInLocalDb error: " + message);
            }
        });
    }

    /**
     * These wrappers add mCurFolderMail so the base-class actions apply to the draft folder;
     * positionDel is passed through for the view's list position.
     */
    public void markEmailSpam(Email email, int positionDel) {
        super.markEmailSpam(email, mCurFolderMail, positionDel);
    }

    public void undoDeleteEmail(Email email, int positionDel) {
        super.undoDeleteEmail(email, mCurFolderMail, positionDel);
    }

    public void deleteEmail(Email email, int positionDel) {
        super.deleteEmail(email, mCurFolderMail, positionDel);
    }


    public void undoEmailMarkSpam(Email email, int positionDel) {
        super.undoEmailMarkSpam(email, mCurFolderMail, positionDel);
    }
}
