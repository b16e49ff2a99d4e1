/*
 * Searches one account's mail in two ways: remotely, one folder per call across a fixed list of
 * five folders, and locally, by filtering emails stored in SQLite on a background task. Remote
 * progress is kept in mIndexSearch, which each remote callback advances, so a caller repeats
 * searchFromRemote after each result until isSearchComplete is true. Every result, remote or
 * local, goes to the mGetEmailResult listener inherited from BaseMailHelper. Local matches collect
 * in the shared mFilteredList, and only one local task runs at a time because starting one cancels
 * the last.
 */
package com.dalvania.email.securemail.ui.mail.detail.contact.search.model;

import android.os.AsyncTask;

import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.data.local.database.sqlite.SqliteEmail;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.custom.MoreConditionSearchView;
import com.dalvania.email.securemail.ui.custom.SearchMailObj;
import com.dalvania.email.securemail.ui.mail.base.BaseMailHelper;
import com.dalvania.email.securemail.utils.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchMailOfAccountHelper extends BaseMailHelper {
    /**
     * Holds the matches of the running SearchLocalMailsTask; the same list is reused across tasks,
     * cleared at the start of each, and handed to the listener as is.
     */
    private ArrayList<Email> mFilteredList;
    private SearchLocalMailsTask mSearchTask;
    private final String TAG = "SearchMailOfAccountHelper";

    /**
     * Folder names are resolved once through getCorrectNameFolder, and this order is the order the
     * remote search walks them.
     */
    private String[] mAllFolders = new String[5];
    /**
     * Index of the next folder to search remotely: 0 to 4 point into mAllFolders, and 5 means
     * every folder has reported.
     */
    private int mIndexSearch = 0;

    public SearchMailOfAccountHelper() {
        mAllFolders[0] = getCorrectNameFolder("INBOX");
        mAllFolders[1] = getCorrectNameFolder("SENT");
        mAllFolders[2] = getCorrectNameFolder("DRAFT");
        mAllFolders[3] = getCorrectNameFolder("TRASH");
        mAllFolders[4] = getCorrectNameFolder("SPAM");
        mIndexSearch = 0;
    }

    @Override
    public void onRefreshCurrFolder() {
    }

    public void resetIndexSearch() {
        mIndexSearch = 0;
    }

    /**
     * With five folders this becomes true once mIndexSearch reaches 5, that is, after the fifth
     * remote callback.
     */
    public boolean isSearchComplete() {
        return mIndexSearch > mAllFolders.length - 1;
    }

    @Override
    public void loadMailFromRemote() {

    }

    @Override
    public void loadMoreMailFromRemote() {

    }

    @Override
    public void searchFromRemote(final SearchMailObj searchMail) {
        // Past the last folder no request is made; the empty success lets the caller's loop see
        // completion and finish.
        if (mIndexSearch > mAllFolders.length - 1) {
            mGetEmailResult.onSearchSuccess(new ArrayList<>());
            return;
        }
        searchMail.setFolderSearch(mAllFolders[mIndexSearch]); // searchEmails prefers it to the folder argument
        getMailCoreHelper().searchEmails(mAllFolders[mIndexSearch], searchMail, new ApiListener<ArrayList<Email>>() {
            @Override
            public void onSuccess(ArrayList<Email> result, String... additionResult) {
                DebugLog.d(TAG, "searchFromRemote onSuccess: " + result.size());
                // The index moves on before the listener runs, so a listener that calls
                // searchFromRemote again gets the next folder.
                mIndexSearch++;
                if (mGetEmailResult != null) {
                    mGetEmailResult.onSearchSuccess(result);
                }
            }

            @Override
            public void onFailure(final ErrorObj errorObj) {
                DebugLog.d(TAG, " searchFromRemote onFailure: " + errorObj.getErrorMsg());
                // A failed folder still counts as searched, so one error does not stall the walk
                // over the remaining folders.
                mIndexSearch++;
                if (mGetEmailResult != null) {
                    mGetEmailResult.onFailured(errorObj);
                }
            }
        });
    }

    /**
     * Filters an already loaded list off the main thread with isMatchSearchOfAccount and reports
     * the matches, in input order, through onFromCacheSuccess on the main thread; it does not use
     * mSearchTask, so cancelSearchTask does not stop it.
     */
    public void getMailsMatchSearch(final List<Email> result, final SearchMailObj searchMail) {
        new AsyncTask<Void, Void, Void>() {
            List<Email> emails = new ArrayList<>();

            @Override
            protected Void doInBackground(Void... params) {
                for (Email e : result) {
                    if (MoreConditionSearchView.isMatchSearchOfAccount(searchMail, e)) {
                        emails.add(e);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                DebugLog.d(TAG, "getCacheMailInLocalDb success match: " + emails.size());
                if (mGetEmailResult != null) {
                    mGetEmailResult.onFromCacheSuccess(emails);
                }
            }
        }.execute();
    }

    public void getCacheMailInLocalDb(SearchMailObj moreCondition) {
        // Without a current account nothing runs and no callback is made.
        Account currentAccount = AccountHelper.getInstance(BaseApplication.getInstance()).getCurrentAccount();
        if (currentAccount != null) {
            // Cancelling first matters because every task writes into the same mFilteredList.
            cancelSearchTask();
            mSearchTask = new SearchLocalMailsTask(moreCondition);
            mSearchTask.execute();
        }
    }

    private void cancelSearchTask() {
        if (mSearchTask != null) {
            mSearchTask.cancel(true);
            mSearchTask = null;
        }
    }


    /**
     * Reads the emails of the folder named by getFolderSearch from SQLite, tests each with
     * isMatchResult in the background, and sends each match to the main thread through
     * publishProgress, where it is added to mFilteredList.
     */
    protected class SearchLocalMailsTask extends AsyncTask<Void, Email, Void> {
        private SearchMailObj moreConditions;
        List<Email> listEmailLocal;

        public SearchLocalMailsTask(SearchMailObj moreConditions) {
            this.moreConditions = moreConditions;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (mFilteredList == null) {
                mFilteredList = new ArrayList<>();
            }
            // Cleared here, on the worker thread, so matches from an earlier search do not mix in.
            mFilteredList.clear();

            listEmailLocal = SqliteEmail.getInstance(BaseApplication.getInstance()).getListEmail(moreConditions.getFolderSearch());
            DebugLog.logD(TAG, "listEmailLocal :" + listEmailLocal.size(), moreConditions.getFolderSearch());
            for (int i = 0; i < listEmailLocal.size(); i++) {
                // Checked for each email so a cancelled task stops reading early instead of
                // scanning the whole folder.
                if (isCancelled()) {
                    break;
                }
                Email email = listEmailLocal.get(i);
                if (MoreConditionSearchView.isMatchResult(moreConditions, email)) {
                    publishProgress(email);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Email... values) {
            super.onProgressUpdate(values);
            // A match published just before cancellation can still arrive here; this guard keeps
            // it out of the list that a newer task now fills.
            if (!isCancelled()) {
                mFilteredList.add(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Sorted by Email's natural order just before delivery; AsyncTask skips onPostExecute
            // for a cancelled task, so only the latest task delivers results.
            Collections.sort(mFilteredList);
            mGetEmailResult.onFromCacheSuccess(mFilteredList);
        }
    }
}
