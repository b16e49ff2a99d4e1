/*
 * Presenter for searching one account's mail, sitting between SearchMailOfAccountHelper and
 * SearchMailOfAccountMvpView and registered as the helper's result and mail-action listener. A
 * remote search is a chain: getMailsRemote resets state and asks for the first folder, and every
 * onSearchSuccess or onFailured asks for the next folder until the helper reports completion, then
 * hands the collected list to the view. Cached search and mail actions pass straight through to
 * the helper, and their results go on to the view only while one is attached.
 */
package com.dalvania.email.securemail.ui.mail.detail.contact.search.presenter;

import android.content.Intent;
import android.support.design.widget.Snackbar;

import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.remote.mail.MailHelper;
import com.dalvania.email.securemail.ui.base.BasePresenter;
import com.dalvania.email.securemail.ui.custom.SearchMailObj;
import com.dalvania.email.securemail.ui.mail.ActionWithMail;
import com.dalvania.email.securemail.ui.mail.OnActionWithMailResults;
import com.dalvania.email.securemail.ui.mail.OnGetEmailResult;
import com.dalvania.email.securemail.ui.mail.detail.contact.search.model.SearchMailOfAccountHelper;
import com.dalvania.email.securemail.ui.mail.detail.contact.search.view.SearchMailOfAccountMvpView;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchMailOfAccountPresenter extends BasePresenter<SearchMailOfAccountMvpView> implements OnGetEmailResult, OnActionWithMailResults {

    private SearchMailOfAccountHelper mHelper;

    private static final String TAG = "SearchMailOfAccountPresenter";

    /**
     * Collects remote results across all folders of one search; it is cleared only when a new
     * search starts.
     */
    private ArrayList<Email> mListFromRemote;
    /**
     * Kept so each step of the chain repeats the same criteria for the next folder.
     */
    private SearchMailObj mSearchMail;

    public SearchMailOfAccountPresenter(SearchMailOfAccountHelper helper) {
        mHelper = helper;
        // Both listener slots point here, so every helper callback below reaches this presenter.
        this.mHelper.setOnGetEmailResult(this);
        this.mHelper.setOnActionWithMailResults(this);
        this.mListFromRemote = new ArrayList<>();
    }

    @Override
    public void onActionWithMailSuccess(ActionWithMail action, Email email) {
        if (getMvpView() != null)
            getMvpView().onActionWithMailSuccess(email);
    }

    @Override
    public void onActionWithMailFailured(ErrorObj errorObj) {
        // Failed mail actions are only logged; the view is not told.
        DebugLog.D(TAG, "onActionWithMailFailured: " + errorObj.getErrorMsg());
    }

    @Override
    public void onDeleteEmailSuccess(Email email, int positionDel, Snackbar.Callback snackbarCallback) {
        if (getMvpView() != null)
            getMvpView().onDeleteEmailSuccess(email, positionDel, snackbarCallback);
    }

    @Override
    public void onMarkEmailSpamSuccess(Email email, int positionDel) {
        if (getMvpView() != null)
            getMvpView().onMarkEmailSpamSuccess(email, positionDel);
    }

    @Override
    public void onUndoEmailSuccess(Email email, int positionDel) {
        if (getMvpView() != null)
            getMvpView().onUnDoMailSuccess(email, positionDel);
    }

    @Override
    public void onMoveToFolderSuccess(Email email, Snackbar.Callback snackbarCallback) {
        if (getMvpView() != null)
            getMvpView().onMoveToFolderSuccess(email, snackbarCallback);
    }

    public void getAccountMailFromIntent(Intent data) {
        if (data != null) {
            // The account arrives as a Serializable extra under "ACCOUNT_MAIL_PASS"; a null intent
            // is ignored.
            Account acc = (Account) data.getSerializableExtra("ACCOUNT_MAIL_PASS");
            getMvpView().accountNeedSearch(acc);
        }
    }

    public void getMailsRemote(SearchMailObj moreObj) {
        mSearchMail = moreObj;
        // Clearing the list and resetting the helper's index before the first request keeps a new
        // search from mixing with the last one; the rest of the chain runs in onSearchSuccess and
        // onFailured.
        mListFromRemote.clear();
        mHelper.resetIndexSearch();
        mHelper.searchFromRemote(mSearchMail);
    }

    public void getCacheMails(SearchMailObj moreObj) {
        DebugLog.logD("getCacheMail");
        mHelper.getCacheMailInLocalDb(moreObj);
    }

    @Override
    public boolean isConnectNetwork() {
        // With no view there is no Context to check, so this reports no network.
        return getMvpView() != null && NetworkUtil.isConnectInternet(getMvpView().getContext());
    }

    @Override
    public void onFailureFromCached(ErrorObj errorObj) {

    }

    @Override
    public void onGetBodyMailSuccess(Email email) {

    }

    /**
     * A folder that fails adds nothing but does not end the search: the next folder is requested,
     * or, after the last folder, whatever was collected so far goes to the view.
     */
    @Override
    public void onFailured(ErrorObj errorObj) {
        if (getMvpView() != null) {
            // If the view has detached, neither branch runs, so the chain stops and the remaining
            // folders are never searched.
            if (mHelper.isSearchComplete()) {
                getMvpView().loadEmails(mListFromRemote);
            } else {
                mHelper.searchFromRemote(mSearchMail);
            }
        }
    }

    @Override
    public void onFilterFromCacheSuccess(List<Email> emails) {

    }

    @Override
    public void onFilterSuccess(List<Email> emails) {

    }

    @Override
    public void onFromCacheSuccess(List<Email> emails) {
        if (getMvpView() != null) {
            getMvpView().loadCacheEmails(emails);
        }
    }

    @Override
    public void onLoadMoreSuccess(List<Email> emails) {

    }

    @Override
    public void onLoadMoreFailured(ErrorObj errorObj) {

    }

    @Override
    public void onNextPageIsEmptyMail() {

    }

    @Override
    public void onSearchSuccess(List<Email> emails) {
        // Added before the completion check so the last folder's results are included. Example:
        // with five folders each success appends here, and after the fifth the helper's index is
        // 5, so loadEmails receives all five folders' results in folder order.
        this.mListFromRemote.addAll(emails);

        if (getMvpView() != null) {
            if (mHelper.isSearchComplete()) {
                // The view receives mListFromRemote itself, the same object that the next
                // getMailsRemote clears.
                getMvpView().loadEmails(mListFromRemote);
            } else {
                mHelper.searchFromRemote(mSearchMail);
            }
        }
    }

    @Override
    public void onSuccess(List<Email> emails) {

    }

    public void onActionWithMail(ActionWithMail action, Email email) {
        this.mHelper.onActionWithMail(action, email);
    }

    public void onMoveToFolder(Email email, String keySrc, String keyDes) {
        this.mHelper.onMoveToFolder(email, keySrc, keyDes);
    }

    public void markEmailSpam(Email email, int positionDel) {
        // Unlike the other actions, spam marking passes the folder's label from MailHelper rather
        // than the email's raw folder value.
        this.mHelper.markEmailSpam(email, MailHelper.getInstance().getFolderLabel(email.getFolder()), positionDel);
    }

    public void undoEmailMarkSpam(Email email, int position) {
        this.mHelper.undoEmailMarkSpam(email, email.getFolder(), position);
    }

    public void deleteEmail(Email email, int positionDel) {
        this.mHelper.deleteEmail(email, email.getFolder(), positionDel);
    }

    public void undoDeleteEmail(Email email, int positionDel) {
        this.mHelper.undoDeleteEmail(email, email.getFolder(), positionDel);
    }

    public void cancelCurrentTask() {

    }
}
