/*
 * Runs a search screen for one account's mails through a presenter. The activity builds one search
 * object, hands it to the presenter, and gets results back through loadCacheEmails and loadEmails.
 * onCreate binds the views, creates the presenter and asks it to read the account from the
 * launching intent. The account arrives in accountNeedSearch, and until then searchMails does
 * nothing. Resuming runs a cache-only search, while each change in the two condition views also
 * asks the server when online. Delete, spam, move and undo requests go to the presenter, whose
 * success callbacks edit the one list backing the adapter and then refresh it.
 */
package com.dalvania.email.securemail.ui.mail.detail.contact.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.remote.mail.MailHelper;
import com.dalvania.email.securemail.ui.base.BaseActivity;
import com.dalvania.email.securemail.ui.compose.ComposeMailActivity;
import com.dalvania.email.securemail.ui.custom.EmptyRecyclerView;
import com.dalvania.email.securemail.ui.custom.EmptyView;
import com.dalvania.email.securemail.ui.custom.FirstConditionSearchView;
import com.dalvania.email.securemail.ui.custom.HorizontalRefreshLayout;
import com.dalvania.email.securemail.ui.custom.MoreConditionSearchView;
import com.dalvania.email.securemail.ui.custom.MoveToFolderDialog;
import com.dalvania.email.securemail.ui.custom.SearchMailObj;
import com.dalvania.email.securemail.ui.custom.SecondConditionSearchView;
import com.dalvania.email.securemail.ui.mail.ActionWithMail;
import com.dalvania.email.securemail.ui.mail.base.MailAdapter;
import com.dalvania.email.securemail.ui.mail.detail.MailDetailActivity;
import com.dalvania.email.securemail.ui.mail.detail.contact.search.model.SearchMailOfAccountHelper;
import com.dalvania.email.securemail.ui.mail.detail.contact.search.presenter.SearchMailOfAccountPresenter;
import com.dalvania.email.securemail.ui.mail.detail.contact.search.view.SearchMailOfAccountMvpView;
import com.dalvania.email.securemail.ui.mail.detail.contact.search.view.adapter.MailOfAccountAdapter;
import com.dalvania.email.securemail.utils.AdsUtils;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyAnimationUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Search screen for the mails of one account. The search always targets that account's address, in
 * INBOX in the cache and in every folder on the server, shows cached results first and fetches from
 * the server only when a search condition changes and the network is up.
 */
public class SearchMailOfAccountActivity extends BaseActivity implements SearchMailOfAccountMvpView,
        MailAdapter.ItfMailListener, FirstConditionSearchView.ItfFirstConditionSearchListener, SecondConditionSearchView.ItfSecondConditionSearchListener {
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.horizontal_refresh_view)
    HorizontalRefreshLayout mHorizontalRefreshLayout;
    @BindView(R.id.first_condition_search)
    FirstConditionSearchView mCondition1Search;
    @BindView(R.id.second_condition_search)
    SecondConditionSearchView mCondition2Search;
    @BindView(R.id.rv_mails)
    EmptyRecyclerView rvMails;
    @BindView(R.id.empty_view)
    EmptyView emptyView;

    @BindView(R.id.root_view)
    RelativeLayout rltRootView;
    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;

    //internal property for adapter
    private LinearLayoutManager mLlManager;
    private MailOfAccountAdapter mAdapter;
    /**
     * The list handed to the adapter at creation; every edit to it in this class is followed by a
     * notify call so the rows stay in step.
     */
    private ArrayList<Email> mList;

    private SearchMailOfAccountPresenter mPresenter;
    private SearchMailOfAccountHelper mHelper;
    /**
     * Stays null until accountNeedSearch runs; searchMails checks it, so no search starts before
     * then.
     */
    private Account mCurrAccount;
    /**
     * One object reused for every search; it is created in initViews, so initViews must run before
     * any searchMails call.
     */
    private SearchMailObj mSearchMailObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amz_activity_search_mail_of_account);

        // initViews must come first: it binds the fields, installs the toolbar that
        // accountNeedSearch titles and creates the search object the presenter later receives.
        initViews();
        initMvp();
        // The presenter reads the account from the intent and hands it back through
        // accountNeedSearch.
        mPresenter.getAccountMailFromIntent(getIntent());
        loadBannerAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A cache-only search each time the screen returns; the server is asked only when a search
        // condition changes.
        searchMails(false);
    }

    @Override
    public void accountNeedSearch(Account account) {
        this.mCurrAccount = account;
        // Needs the toolbar installed as action bar in initViews, or getSupportActionBar returns
        // null here.
        getSupportActionBar().setTitle(account.getAccountEmail());
    }

    @Override
    public void initMvp() {
        super.initMvp();
        mHelper = new SearchMailOfAccountHelper();
        mPresenter = new SearchMailOfAccountPresenter(mHelper);
        mPresenter.attachView(this);
    }

    @OnClick(R.id.empty_view)
    void onClick(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.cancelCurrentTask();
        mPresenter.detachView();
    }

    @Override
    public void showLoadingView(boolean isShow) {
        mHorizontalRefreshLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mHorizontalRefreshLayout.setRefreshing(isShow);
    }

    private void searchMails(boolean isHasGetFromRemote) {
        if (mCurrAccount != null) {
            // Both condition views see the shared object before the query and folder are written,
            // so those two fields always end as the account address and "INBOX" when the presenter
            // gets the object.
            mCondition1Search.updateConditionSearch(mSearchMailObj);
            mCondition2Search.updateConditionSearch(mSearchMailObj);

            mSearchMailObj.setQuerySearch(mCurrAccount.getAccountEmail());
            mSearchMailObj.setFolderSearch("INBOX");
            mPresenter.getCacheMails(mSearchMailObj);

            DebugLog.D(TAG, "searchMails: " + mSearchMailObj.getCurSearchRegion());

            // loadCacheEmails hides the refresh bar again.
            showLoadingView(true);
            // A server search needs both the caller's flag and a live connection; onResume passes
            // false and every condition callback passes true.
            if (isHasGetFromRemote && isConnectNetwork()) {
                mPresenter.getMailsRemote(mSearchMailObj);
            }
        }
    }

    /**
     * Matches by id rather than by equality, so another Email instance of the same mail is still
     * found; only the first match is removed.
     */
    private void removeEmail(Email aEmail) {
        //start remove object from list
        for (Email email : mList) {
            if (email.getId().equals(aEmail.getId())) {
                mList.remove(email);
                // Leaving the loop right after the removal matters, because going on iterating a
                // list changed under a for-each throws ConcurrentModificationException.
                break;
            }
        }
    }

    private void initViews() {
        // Binding must come before any use of the annotated fields below.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.amz_ic_close_white);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mLlManager = new LinearLayoutManager(this);
        mSearchMailObj = new SearchMailObj();

        mHorizontalRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        mList = new ArrayList<>();
        mAdapter = new MailOfAccountAdapter(this, mList);
        mAdapter.setItfMailListener(this);

        mCondition1Search.setItfFirstConditionSearchListener(this);
        mCondition1Search.updateCurrSearchRegion(MoreConditionSearchView.SearchRegion.FROM_MAIL);

        mCondition2Search.setItfSecondConditionSearchListener(this);

        rvMails.setLayoutManager(mLlManager);
        rvMails.setAdapter(mAdapter);
        rvMails.setEmptyView(emptyView);
        rvMails.setHasFixedSize(true);
    }

    public MailHelper getMailHelper() {
        return MailHelper.getInstance();
    }

    @Override
    public void loadEmails(List<Email> dataList) {
        // A null or empty server result leaves the current rows, such as cached ones, in place
        // instead of blanking the list.
        if (dataList != null && !dataList.isEmpty()) {
            mList.clear();
            mList.addAll(dataList);
            mAdapter.notifyDataSetChanged();
        }
        emptyView.showUiGettingMailFromServer(false);
    }

    @Override
    public void loadCacheEmails(List<Email> dataList) {
        // dataList must be non-null here, unlike in loadEmails, since size() is called on it at
        // once.
        DebugLog.D(TAG, "getCacheEmailsComplete: " + dataList.size());
        // Cache results always replace the list, even when they are empty.
        mList.clear();
        mList.addAll(dataList);
        mAdapter.notifyDataSetChanged();

        showLoadingView(false);
        // With an empty cache the empty view shows its fetching-from-server state; loadEmails
        // turns that state off when the server answers.
        emptyView.showUiGettingMailFromServer(dataList.isEmpty());
    }

    @Override
    public void onActionWithMailSuccess(Email aEmail) {
        ((SimpleItemAnimator) rvMails.getItemAnimator()).setSupportsChangeAnimations(true);
        mAdapter.notifyDataChanged(aEmail);
    }

    @Override
    public void onMoveToFolderSuccess(Email email, Snackbar.Callback callback) {
        // removeEmail matches by id, so the mail is found even if the presenter passes another
        // instance.
        removeEmail(email);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteEmailSuccess(Email email, int positionDel, Snackbar.Callback callback) {

        //start remove object from list Mail
        mList.remove(email);
        mAdapter.notifyDataSetChanged();

        //show snack bar
        mSnackbar = Snackbar
                .make(rltRootView, getString(R.string.msg_email_already_move_to_trash), Snackbar.LENGTH_LONG);
        //set undo action for snackbar
        mSnackbar.setAction(getString(R.string.action_undo), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //remove callback before dismissing
                mSnackbar.removeCallback(callback);
                // Removing the callback first keeps dismiss from reporting to it; the restore
                // itself is left to the presenter with the saved position.
                mSnackbar.dismiss();
                mPresenter.undoDeleteEmail(email, positionDel);
            }
        });
        mSnackbar.setActionTextColor(ContextCompat.getColor(this, R.color.dark_text_snack_bar));
        View sbView = mSnackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_snack_bar_bkg));
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.dark_text_snack_bar));

        // The callback is added last and follows the snackbar's lifecycle unless the undo action
        // removes it first.
        mSnackbar.addCallback(callback);
        mSnackbar.show();
    }

    /**
     * Example: positionDel 5 with three mails left inserts at index 3, the end of the list;
     * positionDel 1 inserts at index 1.
     */
    @Override
    public void onUnDoMailSuccess(Email aEmail, int positionDel) {
        //restore object email, at most at the end of a list that has shrunk since
        mList.add(Math.min(positionDel, mList.size()), aEmail);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemMailClick(Email email) {
        // Draft mails reopen in the composer by their stored id; mails in any other folder open
        // the detail screen with a window of neighbouring ids for paging.
        if (getMailHelper().getFolderLabel(email.getFolder()).equals("DRAFT")) {
            Intent itent = new Intent(this, ComposeMailActivity.class);
            itent.putExtra("DRAFT_MAIL_PARAMS", true);
            itent.putExtra("PASS_EMAIL_ID_IN_REALM", email.getId());
            startActivity(itent);
        } else {
            Intent itent = new Intent(this, MailDetailActivity.class);
            // indexOfMail can return -1; paramsIdListMail treats that like any index under 10 and
            // sends the first 20 ids.
            itent.putExtra("LIST_MAILS_ID", paramsIdListMail(indexOfMail(email)));
            itent.putExtra("PASS_EMAIL_ID_IN_REALM", email.getId());
            startActivity(itent);
        }
    }

    @Override
    public void onAvatarClick(Email email) {
    }

    /**
     * Tries equality first, then falls back to comparing ids; returns -1 when neither finds the
     * mail.
     */
    public int indexOfMail(Email aEmail) {
        int index = mList.indexOf(aEmail);
        if (index < 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (aEmail.getId().equals(mList.get(i).getId())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Collects the ids of up to 10 mails before and after the current one to page mail detail
     */
    private ArrayList<String> paramsIdListMail(int currIndex) {
        ArrayList<String> listMail = new ArrayList<>();
        // Example: index 3 sends ids 0 to 19; index 25 in a 30-mail list sends ids 15 to 29, that
        // is ten before the current mail and at most nine after it.
        if (currIndex < 10) {
            for (int i = 0; i < 20 && i < mList.size(); i++) {
                listMail.add(mList.get(i).getId());
            }
        } else {
            for (int i = currIndex - 10; i < currIndex + 10 && i < mList.size(); i++) {
                listMail.add(mList.get(i).getId());
            }
        }
        DebugLog.D(TAG, "paramsIdListMail: " + mList.size() + "|" + listMail.size());
        return listMail;
    }

    @Override
    public void onDeleteMail(final Email email, final int positionDel) {
        //display pop up to confirm action
        dismissConfirmDialog();
        // Any open confirm dialog is closed first so only one shows; setCancelable(false) leaves
        // the two buttons as the only way to close it.
        mConfirmActionDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogDanger))
                .setTitle(getString(R.string.title_warning))
                .setMessage(getString(R.string.msg_delete_this_mail))
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.deleteEmail(email, positionDel);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setCancelable(false).show();
    }

    @Override
    public void onMoveMailToFolder(Email email) {
        String currentFolderLabel = getMailHelper().getFolderLabel(email.getFolder());// this is from DRAFT, INBOX, ...
        // The dialog reports the current and destination folders, which go to the presenter
        // unchanged.
        MoveToFolderDialog moveToFolderDialog = MoveToFolderDialog.newInstance(email);
        moveToFolderDialog.setItfMoveToFolderListener(new MoveToFolderDialog.ItfMoveToFolderListener() {
            @Override
            public void onMoveToFolder(Email email, String currentFolder, String destinationFolder) {
                mPresenter.onMoveToFolder(email, currentFolder, destinationFolder);
            }
        });
        MyViewUtils.showDialogFragment(this, moveToFolderDialog, "MoveToFolderDialog");
    }

    @Override
    public void onMarkMailToSpam(final Email email, final int position) {
        // A mail already labelled SPAM gets no dialog and no action.
        if (!getMailHelper().getFolderLabel(email.getFolder()).equals("SPAM")) {
            dismissConfirmDialog();
            mConfirmActionDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogDanger))
                    .setTitle(getString(R.string.title_warning))
                    .setMessage(getString(R.string.msg_mark_this_mail_spam))
                    .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPresenter.markEmailSpam(email, position);
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).setCancelable(false).show();
        }
    }

    @Override
    public void onMarkEmailSpamSuccess(final Email aEmail, final int position) {
        //start remove object from list
        mList.remove(aEmail);
        mAdapter.notifyDataSetChanged();

        //show snackbar
        dismissSnackBar();
        // Any snackbar still showing is dismissed first since mSnackbar is reused; unlike the
        // delete undo, no callback is attached, so undo only dismisses and asks the presenter to
        // restore the mail at its old position.
        mSnackbar = Snackbar
                .make(rltRootView, getString(R.string.msg_email_already_mark_as_spam), Snackbar.LENGTH_LONG);
        //set undo action for snackbar
        mSnackbar.setAction(getString(R.string.action_undo), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSnackbar.dismiss();
                mPresenter.undoEmailMarkSpam(aEmail, position);
            }
        });
        mSnackbar.setActionTextColor(ContextCompat.getColor(this, R.color.dark_text_snack_bar));
        View sbView = mSnackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_snack_bar_bkg));

        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.dark_text_snack_bar));
        mSnackbar.show();
    }

    @Override
    public void onActionWithMail(ActionWithMail actionWithMail, Email aEmail) {
        mPresenter.onActionWithMail(actionWithMail, aEmail);
    }

    @Override
    public void onChooseRegionSearch(MoreConditionSearchView.SearchRegion searchRegion) {
        // The chosen region is not read here; searchMails rebuilds the search from the condition
        // views and the shared object, now with the server included when online.
        searchMails(true);
    }

    @Override
    public void onMoreConditionSearch(boolean aIsShowMoreConditionSearch) {
        // The second condition row is shown or hidden; only showing it animates.
        mCondition2Search.setVisibility(aIsShowMoreConditionSearch ? View.VISIBLE : View.GONE);
        if (aIsShowMoreConditionSearch) {
            MyAnimationUtils.scaleAlphaAnimation(mCondition2Search, true);
        }
    }

    @Override
    public void onChooseFolderSearch(String anFolderSearch) {
        searchMails(true);
    }

    @Override
    public void onChooseDateSearch(Date anDate) {
        searchMails(true);
    }

    @Override
    public void onRealTimeSearch() {
        searchMails(true);
    }

    @Override
    public void onTouchOutsideSearch() {
        // A touch outside lets the first condition view refresh its show-more state.
        mCondition1Search.updateShowMoreCondition();
    }

    @Override
    public void loadBannerAds() {
        // Ads load only if the network is up at this moment; posting to a main-thread Handler
        // defers the inflation until the current message, such as onCreate, has finished.
        if (isConnectNetwork()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AdsUtils.inflateSmartBannerAds(SearchMailOfAccountActivity.this, viewBannerAds);
                    emptyView.loadLargeNativeAds();
                }
            });
        }
    }
}
