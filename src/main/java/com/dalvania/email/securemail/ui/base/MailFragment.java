/*
 * Abstract base fragment for mail-list screens. It keeps the displayed mails in mList and fills
 * that list from several sources: the local database (snippets filled on a background thread),
 * MainActivity's per-folder cache, or a background local search, then notifies the adapter the
 * subclass supplies. A scroll listener attached in onResume shows a "search more" button while the
 * search view is open and the last row is visible; clicking it asks MainActivity for the next
 * server page and advances a page counter that local searches also read. When the view is torn
 * down, the prior filter is recorded before the shared static filter is reset to ALL, and
 * onDestroy pushes mList back to the folder cache only if both checks saw ALL. mList is never
 * created here, so a subclass must assign it before any method that fills it.
 */
package com.dalvania.email.securemail.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.DataManager;
import com.dalvania.email.securemail.data.local.database.DbListener;
import com.dalvania.email.securemail.data.local.database.TypeSaveToCache;
import com.dalvania.email.securemail.data.local.database.mail.MailDbHelper;
import com.dalvania.email.securemail.data.local.database.sqlite.SqliteEmail;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.data.remote.mail.MailHelper;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreHelper;
import com.dalvania.email.securemail.ui.compose.ComposeMailActivity;
import com.dalvania.email.securemail.ui.custom.AllTypeMailDialog;
import com.dalvania.email.securemail.ui.custom.MoreConditionSearchView;
import com.dalvania.email.securemail.ui.custom.MyLinearLayoutManager;
import com.dalvania.email.securemail.ui.custom.SearchMailObj;
import com.dalvania.email.securemail.ui.mail.ActionWithMail;
import com.dalvania.email.securemail.ui.mail.base.MailAdapter;
import com.dalvania.email.securemail.ui.mail.detail.MailDetailActivity;
import com.dalvania.email.securemail.ui.main.MainActivity;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;
import com.dalvania.email.securemail.utils.Utils;
import com.dalvania.email.securemail.utils.ValidateUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * MailFragment to handle mail list items of different screens and apply different
 * actions on mail list items: delete, mark read, mark flag, ....
 */
public abstract class MailFragment extends BaseFragment {

    /**
     * Folder name used as the key for MainActivity's mail cache; an empty value or "INBOX" makes
     * pushCachedMailOfFolderMaps skip caching.
     */
    protected String mCurrentFolder;
    protected DataManager mDataManager;
    /**
     * Set in onAttach only when the host context implements ItfMailFragmentListener, or later
     * through setItfMailFragmentListener; otherwise it stays null.
     */
    protected ItfMailFragmentListener mListener;

    //to handle un do mailList item when user click Un-do popup
    protected int indexUndo;
    /**
     * Id of the first mail last seen. ringtoneIfHasNewMail rings only when mList's first id
     * differs from it, and loadCacheEmails seeds it so cached mails do not ring.
     */
    protected String mLastestEmailId;
    protected SwipeRefreshLayout mSwipeRefresh;
    /**
     * dismissSnackBar sets this to null, and setColorSnackBar dereferences it without a check, so
     * colour it only right after it is created.
     */
    protected Snackbar mSnackbar;
    /**
     * The local search currently running. It is cancelled whenever a new search starts or a
     * refresh happens, so an older result cannot overwrite a newer one.
     */
    private SearchLocalMailsTask mSearchTask;
    //layout manager
    protected MyLinearLayoutManager mLlManager;
    /**
     * May be null on screens without the button; every use here checks it first.
     */
    protected Button mBtnSearchMore;
    /**
     * Next search page to request, starting at 1. searchMoreMails sends the current value and then
     * increments it. SearchLocalMailsTask reads the value as it is when the task runs, and
     * refreshSearchPageNumber puts it back to 1.
     */
    private int mSearchMorePageCount = 1;
    //handle reset list
    protected ArrayList<Email> mList;
    /**
     * Filled from the database by updateListSourceForSearch.
     */
    protected ArrayList<Email> mListClone;
    protected ArrayList<Email> mFilteredList;
    protected AlertDialog mConfirmActionDialog;
    // Filter state seen in onDestroyView() before it resets the static filter to ALL.
    private boolean mFilterAllAtDestroyView = true;
    /**
     * Held in a final field so initListener can remove this exact instance before adding it again,
     * which stops repeated onResume calls from stacking duplicate listeners.
     */
    private final RecyclerView.OnScrollListener mSearchMoreScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            checkToShowSearchMoreButton(recyclerView);
        }
    };

    public MailFragment(){
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ItfMailFragmentListener)
            mListener = (ItfMailFragmentListener) context;

        // The DataManager is taken from the application-wide module holder on every attach.
        mDataManager = ApplicationModules.getInstant().getDataManager();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; initListener is written so repeated calls leave one click listener
        // and one scroll listener.
        initListener();
    }

    /**
     * Posts a new empty HashSet on the default EventBus, so any subscriber registered for HashSet
     * events receives an empty set.
     */
    public void handleShowingDeleteEmailsButton() {
        EventBus.getDefault().post(new HashSet<>());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the unfiltered list is pushed, so an unread or flagged subset never replaces a
        // folder's cached mails. onDestroyView() resets the static filter to ALL and runs before
        // onDestroy(), so the filter it saw beforehand is checked as well.
        if (mFilterAllAtDestroyView
                && MainActivity.getCurrTypeMailFilter() == AllTypeMailDialog.TypeMailFilter.ALL)
            pushCachedMailOfFolderMaps();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This must run before updateCurTypeMailFilterDefault, because that call overwrites the
        // static filter with ALL and onDestroy could no longer tell that a filtered subset was on
        // screen.
        mFilterAllAtDestroyView = MainActivity.getCurrTypeMailFilter() == AllTypeMailDialog.TypeMailFilter.ALL;
        updateCurTypeMailFilterDefault();
    }

    /**
     * reloads mListClone with the mails of the given folder from the local database
     *
     * @param folderSearch folder whose mails are loaded
     */
    public void updateListSourceForSearch(String folderSearch) {
        if (mListClone == null) {
            mListClone = new ArrayList<>();
        }else
            mListClone.clear();
        // mListClone is emptied before the query, so it stays empty if onFailure runs; results are
        // appended whenever onSuccess runs.
        MailDbHelper.getInstance(context)
                .getListEmailFromDb(folderSearch, new DbListener<List<Email>>() {
                    @Override
                    public void onSuccess(List<Email> result) {
                        mListClone.addAll(result);
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
    }

    /**
     * Copies only the snippet from the stored copy of the mail onto the given item. A mail not
     * found in the database is left unchanged. loadEmails calls this on a background thread and
     * loadMoreMails on the caller's thread.
     */
    protected void getBodyMailInCached(final Email item) {
        Email itemDb = MailDbHelper.getInstance(context).getEmailFromDB(item);
        if (itemDb != null)
            item.setSnippet(itemDb.getSnippet());
    }

    /**
     * Fills snippets in doInBackground, then replaces mList on the main thread in onPostExecute.
     * The adapter is not notified here. The new-mail ringtone check runs only when a listener is
     * given, and only after its onSuccess(true).
     */
    protected void loadEmails(final List<Email> emails, final DbListener<Boolean> listener) {
        new AsyncTask<Void, Void, List<Email>>() {
            @Override
            protected List<Email> doInBackground(Void... params) {
                if (emails != null && !emails.isEmpty()) {
                    for (Email item : emails) {
                        getBodyMailInCached(item);
                    }
                }
                return emails;
            }

            @Override
            protected void onPostExecute(final List<Email> emailList) {
                mList.clear();
                mList.addAll(emailList);
                // An empty result leaves the search button's state as it was; this method only
                // ever enables it.
                if(mList.isEmpty() == false)
                    setClickableForSearchButton(true);
                if (listener != null) {
                    listener.onSuccess(true);
                    ringtoneIfHasNewMail();
                }

            }
        }.execute();
    }

    private void initListener() {
        if (mBtnSearchMore != null) {
            mBtnSearchMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores a second tap that comes too soon, so one gesture does not request
                    // two pages and skip a page number.
                    if (!MyViewUtils.isFastDoubleClick()) {
                        searchMoreMails();
                    }
                }
            });
        }

        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            // Removing first makes the add idempotent across resumes.
            recyclerView.removeOnScrollListener(mSearchMoreScrollListener);
            recyclerView.addOnScrollListener(mSearchMoreScrollListener);
        }
    }

    /**
     * Acts only while the search view is showing; otherwise the button keeps its state. The button
     * shows when the list is empty or the last visible row is the last mail. For example, with 25
     * mails and last visible position 24 it shows, and at position 20 it hides. A null
     * RecyclerView or a non-linear layout manager throws inside the try and is only logged.
     */
    private void checkToShowSearchMoreButton(RecyclerView recyclerView) {
        try {
            if (isSearchViewShowing()) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (ValidateUtils.isNullOrEmpty(mList) || (lm.findLastVisibleItemPosition() == mList.size() - 1)) {
                    setSearchMoreButtonVisibility(true);
                } else {
                    setSearchMoreButtonVisibility(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void searchMoreMails() {
        // The host is cast to MainActivity without a check. The page is requested before the
        // counter advances, so the first click asks for page 1 and leaves the counter at 2.
        MainActivity activity = (MainActivity) getActivity();
        activity.onSearchFromServer(mSearchMorePageCount);
        mSearchMorePageCount += 1;
    }

    /**
     * Re-evaluates the search-more button once a local search has replaced mList.
     */
    private void onSearchEmailsFinish() {
        DebugLog.logD("onSearchEmailsFinish");
        RecyclerView recyclerView = getRecyclerView();
        checkToShowSearchMoreButton(recyclerView);
    }

    private void setSearchMoreButtonVisibility(boolean visibility) {
        if (mBtnSearchMore != null) {
            mBtnSearchMore.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Compares the first mail's id with mLastestEmailId. If they differ, including when no id has
     * been recorded yet, it plays the ringtone and records the new id. An empty mList throws on
     * get(0); the exception is caught and logged, so no sound plays.
     */
    protected void ringtoneIfHasNewMail() {
        try {
            if (!mList.get(0).getId().equals(mLastestEmailId)) {
                MyViewUtils.haveNewMailRingtone();
                mLastestEmailId = mList.get(0).getId();
            }
        } catch (Exception e) {
            DebugLog.D(TAG, "ringtoneIfHasNewMail error: " + e.getMessage());
        }
    }

    /**
     * Appends the given mails to the end of mList after filling their snippets. Duplicates are not
     * checked and the adapter is not notified.
     */
    protected void loadMoreMails(final List<Email> emails, TypeSaveToCache typeSaveToCache) {
        DebugLog.D(TAG, "loadMoreMails: " + emails.size());
        for (Email item :
                emails) {
            getBodyMailInCached(item);
            mList.add(item);
        }
    }

    protected View viewDialogSpamMail() {
        return viewDialogSpamMail(getString(R.string.msg_mark_this_mail_spam));
    }

    /**
     * Builds only the content view; the caller must put it into a dialog. Each toggle of the
     * checkbox is saved at once as the never-ask-again setting for spam. context must be an
     * Activity for the cast.
     */
    protected View viewDialogSpamMail(String msg) {
        View dialogReport = ((Activity) context).getLayoutInflater().inflate(
                R.layout.amz_dialog_confirm_with_checkbox, null);
        TextView tvMsg = (TextView) dialogReport.findViewById(R.id.tv_message);
        tvMsg.setText(msg);
        AppCompatCheckBox cbNeverShowAgain = (AppCompatCheckBox) dialogReport.findViewById(R.id.cb_never_show_again);
        cbNeverShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ApplicationModules.getInstant().getDataManager().setNeverAskAgainSpamMail(isChecked);
            }
        });
        return dialogReport;
    }

    protected View viewDialogDeleteMail() {
        return viewDialogDeleteMail(getString(R.string.msg_delete_this_mail));
    }

    /**
     * Same layout as the spam dialog, but the checkbox saves the never-ask-again setting for
     * deleting mail.
     */
    protected View viewDialogDeleteMail(String msg) {
        View dialogReport = ((Activity) context).getLayoutInflater().inflate(
                R.layout.amz_dialog_confirm_with_checkbox, null);
        TextView tvMsg = (TextView) dialogReport.findViewById(R.id.tv_message);
        tvMsg.setText(msg);
        AppCompatCheckBox cbNeverShowAgain = (AppCompatCheckBox) dialogReport.findViewById(R.id.cb_never_show_again);
        cbNeverShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ApplicationModules.getInstant().getDataManager().setNeverAskAgainDeleteMail(isChecked);
            }
        });
        return dialogReport;
    }

    /**
     * Seeds mLastestEmailId with the first cached id, so the next ringtoneIfHasNewMail rings only
     * if a different mail reaches the top. It then replaces mList and pushes it to the folder
     * cache.
     */
    protected void loadCacheEmails(List<Email> emails) {
        DebugLog.D(TAG, "getCacheEmailsComplete: " + emails.size());
        if(ValidateUtils.isNotEmpty(emails)){
            mLastestEmailId = emails.get(0).getId();
            setClickableForSearchButton(true);
        }
        mList.clear();
        mList.addAll(emails);
        //cache folder mails
        pushCachedMailOfFolderMaps();
    }

    /**
     * If the target list is empty, all new mails are appended. Otherwise each new mail replaces
     * the first entry with the same UId, and new mails with no match are dropped. For example,
     * with UIds [5,7] and new mails [7,9], entry 7 is replaced and 9 is ignored.
     */
    private void replaceEmails(ArrayList<Email> listEmail, List<Email> emails) {
        if (ValidateUtils.isNullOrEmpty(emails) || listEmail == null)
            return;

        if (listEmail.isEmpty())
            listEmail.addAll(emails);
        else {
            for (Email emailNew : emails) {
                for (int i = 0; i < listEmail.size(); i++) {
                    if (emailNew.getUId() == listEmail.get(i).getUId()) {
                        listEmail.set(i, emailNew);
                        break;
                    }
                }
            }
        }
    }

    public String getCurrentFolderScreen() {
        return mCurrentFolder;
    }

    /**
     * Returns up to 20 ids around the opened mail for the detail screen. Below index 10 it takes
     * the first 20 mails; otherwise it takes indices currIndex-10 to currIndex+9, clipped at the
     * list end. For example, index 15 in 22 mails gives indices 5 to 21, which is 17 ids. An index
     * of -1 falls into the first branch.
     */
    private ArrayList<String> paramsIdListMail(int currIndex) {
        ArrayList<String> ids = new ArrayList<>();
        if (currIndex < 10) {
            for (int i = 0; i < 20; i++) {
                if (i < mList.size()) {
                    ids.add(mList.get(i).getId());
                }
            }
        } else {
            for (int i = currIndex - 10; i < currIndex + 10; i++) {
                if (i < mList.size()) {
                    ids.add(mList.get(i).getId());
                }
            }
        }
        DebugLog.D(TAG, "paramsIdListMail: " + mList.size() + "|" + ids.size());
        return ids;
    }

    /**
     * pushes the mails of the current folder to the cache in MainActivity, except for the inbox
     */
    private void pushCachedMailOfFolderMaps() {
        DebugLog.D(TAG, "pushCachedMailOfFolderMaps: " + mCurrentFolder);
        // A folder with no name is skipped as well as INBOX. For other folders, context is cast to
        // MainActivity without a check.
        if (MyTextUtils.isEmpty(mCurrentFolder) || "INBOX".equals(mCurrentFolder)) {
            DebugLog.D(TAG, "return");
            return;
        }
        DebugLog.D(TAG, "pushCacheMailOfFolderMaps");
        ((MainActivity) context).pushCacheMailOfFolderMaps(mCurrentFolder, mList);
        DebugLog.D(TAG, "pushCacheMailOfFolderMaps Done");
    }

    /**
     * Replaces mList with the cached mails of mCurrentFolder. A missing or empty cache entry, or a
     * null adapter, leaves mList untouched. Errors, for example a host that is not MainActivity,
     * are only logged.
     */
    protected void getCachedMailFromMainActivity(final MailAdapter mailAdapter) {
        try {
            List<Email> emails = ((MainActivity) context).getCacheMailOfFolderMaps(mCurrentFolder);
            if (Utils.isNullOrEmpty(emails) || mailAdapter == null)
                return;
            mList.clear();
            mList.addAll(emails);
            mailAdapter.notifyDataSetChanged();
        } catch (Exception error) {
            DebugLog.D(TAG, "getCachedMailFromMainActivity: " + error.getMessage());
        }
    }

    protected MailHelper getMailHelper() {
        return MailHelper.getInstance();
    }

    protected void showDetailMails(final Email item) {
        DebugLog.logD("showDetailMails 1");
        //increase number of clicked mail
        if (context instanceof MainActivity) {
            ((MainActivity) context).increaseQuantityClickMail();
        }

        Intent intent = null;
        //if it is draft mail -> open compose screen
        if ("DRAFT".equals(getMailHelper().getFolderLabel(item.getFolder()))) {
            intent = new Intent(context, ComposeMailActivity.class);
            intent.putExtra("DRAFT_MAIL_PARAMS", true);
            markMailIsRead(item);
            intent.putExtra("PASS_EMAIL_ID_IN_REALM", item.getId());
            getActivity().startActivityForResult(intent, 1001);
        } else {
            intent = new Intent(context, MailDetailActivity.class);
            intent.putExtra("LIST_MAILS_ID", paramsIdListMail(indexOfMail(item)));
            markMailIsRead(item);
            intent.putExtra("PASS_EMAIL_ID_IN_REALM", item.getId());
            startActivity(intent);
        }
        DebugLog.logD("showDetailMails 2");
    }

    /**
     * make mail is read when we open detail
     *
     * @param currMail mail to mark as read
     */
    private void markMailIsRead(Email currMail) {
        // Both callbacks are empty, so a failure to mark the mail as read is ignored and nothing
        // local is updated here.
        MailcoreHelper.getInstance(context).markEmail(currMail, 1, true, new ApiListener<String>() {
            @Override
            public void onSuccess(String result, String... additionResult) {

            }

            @Override
            public void onFailure(ErrorObj errorObj) {

            }
        });
    }

    /**
     * load more mail when mail filter is all mail and search mail not showing
     */
    protected boolean isNeedLoadMoreMails() {
        return (MainActivity.getCurrTypeMailFilter() == AllTypeMailDialog.TypeMailFilter.ALL) &&
                !isSearchViewShowing();
    }

    /**
     * mSnackbar must be non-null, and its view must contain R.id.snackbar_text, or the text-colour
     * step throws.
     */
    protected void setColorSnackBar() {
        mSnackbar.setActionTextColor(ContextCompat.getColor(context, R.color.dark_text_snack_bar));
        mSnackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.gray_snack_bar_bkg));
        TextView tv = (TextView) mSnackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(ContextCompat.getColor(context, R.color.dark_text_snack_bar));
    }

    //dismiss confirm dialog
    protected void dismissConfirmDialog() {
        // A dialog that was created but is not showing keeps its reference; only a visible one is
        // dismissed and cleared.
        if (mConfirmActionDialog != null && mConfirmActionDialog.isShowing()) {
            mConfirmActionDialog.dismiss();
            mConfirmActionDialog = null;
        }
    }

    public abstract RecyclerView getRecyclerView();

    public abstract MailAdapter getAdapter();

    public void onDeleteClick() {
    }

    /**
     * Stops the pending local search through cancelTask so its result cannot repopulate the list,
     * and hides the search-more button. Subclasses that override this should call super.
     */
    public void onRefreshMail() {
        cancelTask(mSearchTask);
        if (mBtnSearchMore != null) mBtnSearchMore.setVisibility(View.GONE);
    }

    //refresh search page number, set page number =1
    public void refreshSearchPageNumber() {
        // Call this when a new search begins, so the first search-more click asks for page 1
        // again.
        mSearchMorePageCount = 1;
    }

    protected boolean isSearchViewShowing() {
        // Returns false whenever the host is not MainActivity.
        return context instanceof MainActivity && ((MainActivity) context).isSearchViewShowing();
    }

    protected void refreshSearchMailFromRemote() {
        if (context instanceof MainActivity)
            ((MainActivity) context).refreshSearchMailFromRemote();
    }

    /**
     * asks MainActivity to refresh the current search
     */
    protected void refreshSearchMails(boolean forceRefresh) {
        if (context instanceof MainActivity)
            ((MainActivity) context).refreshSearchMail(forceRefresh);
    }

    /**
     * whether the unread or flagged mail filter is active
     */
    public boolean isUnreadOrFlagFilterMailShowing() {
        return (MainActivity.getCurrTypeMailFilter() == AllTypeMailDialog.TypeMailFilter.UN_READ ||
                MainActivity.getCurrTypeMailFilter() == AllTypeMailDialog.TypeMailFilter.FLAGGED);
    }

    protected boolean isMailCoreSearchException(AllTypeMailDialog.TypeMailFilter typeMailFilter) {
        // Returns false here; subclasses may override it.
        return false;
    }

    /**
     * remembers the index of the mail for undo
     */
    protected void removeEmail(Email mails) {
        // Only records the undo position; the list itself is not changed. A mail not found gives
        // index 0. For example, a missing mail sets indexUndo to 0, not -1.
        indexUndo = indexOfMail(mails) >= 0 ? indexOfMail(mails) : 0;
    }

    /**
     * indexOfMail
     */
    public int indexOfMail(Email currMail) {
        // Tries equals() first. If that fails, it falls back to the first mail with the same id,
        // and returns -1 if neither matches.
        int index = mList.indexOf(currMail);
        if (index < 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (currMail.getId().equals(mList.get(i).getId())) {
                    return i;
                }
            }
        }
        return index;
    }

    protected void removeEmailFromList(Email item, ArrayList<Email> list) {
        // The position is looked up in mList, not in list, so the passed list must be in the same
        // order as mList.
        int position = indexOfMail(item);
        if (position >= 0)
            list.remove(position);
    }

    protected void updateCurTypeMailFilterDefault() {
        // Resets the shared static filter to ALL and then refreshes the toolbar title so it
        // reflects the reset.
        MainActivity.updateCurrTypeMailFilter(AllTypeMailDialog.TypeMailFilter.ALL);
        updateTitleToolbar();
    }

    protected void dismissSnackBar() {
        // A snackbar that is not shown keeps its reference; only a visible one is dismissed and
        // cleared.
        if (mSnackbar != null && mSnackbar.isShown()) {
            mSnackbar.dismiss();
            mSnackbar = null;
        }
    }

    public void setItfMailFragmentListener(ItfMailFragmentListener mailFragmentListener) {
        mListener = mailFragmentListener;
    }

    public void updateTitleToolbar() {
        if (context instanceof MainActivity) {
            ((MainActivity) context).updateTitleToolbar();
        }
    }

    public void onActionWithMailSuccess(ActionWithMail actionWithMail, Email mail) {

        // Records the undo position when an action makes the mail leave the current view. With the
        // UN_READ filter this is MARK_READ, and with the FLAGGED filter it is MARK_FLAGGED. The
        // filter checks come first, and the search conditions of an open search are checked only
        // when neither filter case applies.
        if (MainActivity.getCurrTypeMailFilter() == AllTypeMailDialog.TypeMailFilter.UN_READ &&
                actionWithMail == ActionWithMail.MARK_READ)
            removeEmail(mail);
        else if (MainActivity.getCurrTypeMailFilter() == AllTypeMailDialog.TypeMailFilter.FLAGGED &&
                actionWithMail == ActionWithMail.MARK_FLAGGED)
            removeEmail(mail);

        else if (isSearchViewShowing() && context instanceof MainActivity) {
            SearchMailObj searchMailObj = ((MainActivity) context).getSearchMailObj();
            if (searchMailObj != null) {
                if (actionWithMail == ActionWithMail.MARK_READ && searchMailObj.isUnread())
                    removeEmail(mail);
                else if (actionWithMail == ActionWithMail.MARK_FLAGGED && searchMailObj.isFlagged())
                    removeEmail(mail);
            }
        }
    }

    protected void search(SearchMailObj moreConditions, MailAdapter mailAdapter) {
        searchLocalMails(moreConditions, mailAdapter);
    }

    public void searchFromRemote(SearchMailObj moreConditions) {

    }

    private void searchLocalMails(SearchMailObj moreConditions, MailAdapter mailAdapter) {
        // Cancels the previous search before starting a new one, so only the newest result fills
        // mList.
        cancelTask(mSearchTask);
        mSearchTask = new SearchLocalMailsTask(moreConditions, mailAdapter);
        mSearchTask.execute();
    }

    private void setClickableForSearchButton(boolean isClickable) {
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setClickableForSearchButton(isClickable);
        }
    }

    /**
     * An inner class, so it writes straight into the fragment's mList. onPostExecute runs on the
     * main thread.
     */
    protected class SearchLocalMailsTask extends AsyncTask<Void, Void, List<Email>> {
        private SearchMailObj moreConditions;
        private MailAdapter mailAdapter;

        List<Email> listEmailLocal;

        public SearchLocalMailsTask(SearchMailObj moreConditions, MailAdapter mailAdapter) {
            this.moreConditions = moreConditions;
            this.mailAdapter = mailAdapter;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Email> doInBackground(Void... params) {
            // Null conditions give an empty list, which still clears mList in onPostExecute.
            // Otherwise the search region picks the query: FROM_MAIL and TO_MAIL search addresses,
            // SUBJECT_MAIL searches subjects, and any other region searches all fields.
            if (moreConditions == null)
                return new ArrayList<>();

            if (moreConditions.getCurSearchRegion() == MoreConditionSearchView.SearchRegion.FROM_MAIL ||
                    moreConditions.getCurSearchRegion() == MoreConditionSearchView.SearchRegion.TO_MAIL) {
                return SqliteEmail.getInstance(context)
                        .searchFromToAddress(moreConditions, mSearchMorePageCount);
            }else if(moreConditions.getCurSearchRegion() == MoreConditionSearchView.SearchRegion.SUBJECT_MAIL){
                return SqliteEmail.getInstance(context).searchSubject(moreConditions, mSearchMorePageCount);
            }else {
                return SqliteEmail.getInstance(context).searchAll(moreConditions, mSearchMorePageCount);
            }
        }

        @Override
        protected void onPostExecute(List<Email> list) {
            super.onPostExecute(list);
            mList.clear();
            mList.addAll(list);
            if (mailAdapter != null)
                mailAdapter.notifyDataSetChanged();
            DebugLog.logD("SearchLocalMailsTask onPostExecute");
            onShowRefreshView(false);//finish search local mail, dismiss refresh view
            onSearchEmailsFinish();
        }
    }

    public void enableSwipePullRefresh(boolean isEnable) {
        // Has no effect on screens that do not set mSwipeRefresh.
        if (mSwipeRefresh != null)
            mSwipeRefresh.setEnabled(isEnable);
    }

    //to handle showing refresh view, apply for some screen which use one RefreshView in MainActivity
    public void onShowRefreshView(boolean isActive) {
    }

    public String getCurrScreenName() {
        return TAG;
    }

    public void showFilterAndSearchActionUi(boolean isShow) {
        if (context instanceof MainActivity)
            ((MainActivity) context).showFilterAndSearchActionUi(isShow);
    }

    /**
     * Declares no methods; onAttach only checks whether the host implements it.
     */
    public interface ItfMailFragmentListener {

    }
}
