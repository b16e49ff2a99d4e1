/*
 * Filters a given list of Email objects against SearchMailObj conditions on a background thread.
 * Each mail first gets its snippet from SqliteEmail; matching mails also get the cached snippet
 * and body from MailDbHelper, then are published one at a time. onProgressUpdate appends them to
 * mFilteredList on the UI thread, and onPostExecute hands that list to the listener. The Email
 * objects are changed in place, not copied.
 */
package com.dalvania.email.securemail.ui.mail.base;

import android.os.AsyncTask;

import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.data.local.database.mail.MailDbHelper;
import com.dalvania.email.securemail.data.local.database.sqlite.SqliteEmail;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.ui.custom.MoreConditionSearchView;
import com.dalvania.email.securemail.ui.custom.SearchMailObj;
import com.dalvania.email.securemail.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class SearchFromListMailsTask extends AsyncTask<Void, Email, Void> {

    private final String TAG = "SearchFromListMailsTask";

    private SearchMailObj moreConditions;

    List<Email> listEmailLocal;
    private ItfSearchFromMailsListener mListener;
    private ArrayList<Email> mFilteredList = new ArrayList<>();

    public SearchFromListMailsTask(List<Email> listEmailLocal, SearchMailObj moreConditions,
                                   ItfSearchFromMailsListener listener) {
        this.moreConditions = moreConditions;
        this.listEmailLocal = listEmailLocal;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            mFilteredList.clear();
            DebugLog.logD(TAG, "listEmailLocal :" + listEmailLocal.size(), moreConditions.getFolderSearch());
            Email email;
            for (int i = 0; i < listEmailLocal.size(); i++) {
                // Cancellation is checked before each mail; a cancelled AsyncTask runs onCancelled
                // instead of onPostExecute, so the listener then gets no result.
                if (isCancelled()) {
                    break;
                }
                email = listEmailLocal.get(i);
                // Each mail has its own try, so one failing lookup is logged and skipped without
                // ending the search.
                try {
                    // The snippet is set before matching so the conditions can test it.
                    email.setSnippet(SqliteEmail.getInstance(BaseApplication.getInstance()).getSnippetByEmail(email));
                    if (MoreConditionSearchView.isMatchResult(moreConditions, email)) {
                        getBodyMailInCached(email);
                        // Publishing hands the mail to the UI thread, where onProgressUpdate adds
                        // it to the result list.
                        publishProgress(email);
                    }
                } catch (Exception e) {
                    DebugLog.D(TAG, "doInBackground ERROR: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            DebugLog.D(TAG, "doInBackground ERROR: " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Email... values) {
        super.onProgressUpdate(values);
        mFilteredList.add(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        DebugLog.logD(TAG, "search onPostExecute: ", String.valueOf(mFilteredList.size()));
        if (mListener != null) {
            mListener.onSearchComplete(mFilteredList);
        }
    }

    /**
     * Overwrites the snippet from SqliteEmail and the first message body with the database copy;
     * when no cached mail exists, the email is left unchanged.
     */
    private void getBodyMailInCached(Email email) {
        Email cacheMail = MailDbHelper.getInstance(BaseApplication.getInstance()).getEmailFromDB(email);
        if (cacheMail != null) {
            email.setSnippet(cacheMail.getSnippet());
            email.getFirstMessage().setBody(cacheMail.getFirstMessage().getBody());
        }
    }

    public interface ItfSearchFromMailsListener {
        void onSearchComplete(ArrayList<Email> mFilteredList);
    }

}
