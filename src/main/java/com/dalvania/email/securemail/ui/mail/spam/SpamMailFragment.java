/*
 * Shows the spam folder as a swipe-refreshable list built on state inherited from MailFragment:
 * mList, mSnackbar, mSwipeRefresh and mLlManager. On creation it wires the views and a
 * SpamMailPresenter, asks for cached spam, and also asks for remote spam when online. The
 * presenter answers through the SpamMailMvpView callbacks below, which change mList, save it back
 * to the cache and refresh the adapter. Item actions from SpamMailAdapter go to the presenter, and
 * delete and move results show a snackbar whose Undo action asks the presenter to reverse the
 * change.
 */
package com.dalvania.email.securemail.ui.mail.spam;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.local.database.DbListener;
import com.dalvania.email.securemail.data.local.database.TypeSaveToCache;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.remote.mail.MailHelper;
import com.dalvania.email.securemail.ui.base.MailFragment;
import com.dalvania.email.securemail.ui.custom.AllTypeMailDialog;
import com.dalvania.email.securemail.ui.custom.EmptyRecyclerView;
import com.dalvania.email.securemail.ui.custom.EmptyView;
import com.dalvania.email.securemail.ui.custom.MoveToFolderDialog;
import com.dalvania.email.securemail.ui.custom.MyLinearLayoutManager;
import com.dalvania.email.securemail.ui.custom.SearchMailObj;
import com.dalvania.email.securemail.ui.mail.ActionWithMail;
import com.dalvania.email.securemail.ui.mail.base.MailAdapter;
import com.dalvania.email.securemail.ui.mail.base.OnLoadMoreListener;
import com.dalvania.email.securemail.ui.mail.spam.adapter.SpamMailAdapter;
import com.dalvania.email.securemail.ui.mail.spam.model.SpamMailHelper;
import com.dalvania.email.securemail.ui.mail.spam.presenter.SpamMailPresenter;
import com.dalvania.email.securemail.ui.mail.spam.view.SpamMailMvpView;
import com.dalvania.email.securemail.ui.main.MainActivity;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;
import com.dalvania.email.securemail.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SpamMailFragment extends MailFragment implements SpamMailMvpView, MailAdapter.ItfMailListener {

    EmptyRecyclerView rvMails;
    EmptyView emptyView;
    RelativeLayout rltViewRoot;
    TextView tvNoDataMail;

    private SpamMailHelper mSpamMailHelper;
    private SpamMailPresenter mSpamMailPresenter; //MVP
    private SpamMailAdapter mAdapter;

    /**
     * Attaches an empty argument bundle, so getArguments() is non-null in onCreate.
     */
    public static SpamMailFragment newInstance() {
        SpamMailFragment fragment = new SpamMailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.amz_fragment_spam_mail, container, false);
        // initViews must run first because it creates mList and mAdapter, which the presenter's
        // callbacks write into. initMvp creates the presenter that the calls below use.
        initViews(view);
        initMvp();
        loadBannerAds();
        updateCurTypeMailFilterDefault();

        // Cached spam is requested before the server fetch, so stored mail can show while the
        // remote load runs. Offline, the cached spam shows with the disconnect state and a retry
        // snackbar.
        if (isConnectNetwork()) {
            //init data for first time
            mSpamMailPresenter.getCacheSpamMail();
            mSpamMailPresenter.getSpamMail();
        } else {
            mSpamMailPresenter.getCacheSpamMail();
            emptyView.showUiGettingMailFromServer(false);
            emptyView.showUiInternetDisconnect(true);
            showRetryDisconnectConnection();
        }
        return view;
    }

    /**
     * Replaces any current snackbar with a long no-connection message anchored to MainActivity's
     * main layout, so the host must be a MainActivity. Retry dismisses the message and runs the
     * same refresh as a swipe.
     */
    private void showRetryDisconnectConnection() {
        onShowRefreshView(false);
        dismissSnackBar();
        View providerView = ((MainActivity) context).findViewById(R.id.lnl_main);
        mSnackbar = Snackbar.make(providerView, getString(R.string.msg_no_connection), Snackbar.LENGTH_LONG);
        mSnackbar.setAction(getString(R.string.action_retry), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSnackbar.dismiss();
                onRefreshNewMails();
            }
        });
        setColorSnackBar();
        mSnackbar.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // All of this runs only when online. While search is showing, the search results are
        // refreshed. Otherwise the current filter is reloaded from cache only (refreshFromRemote
        // is false), as long as the last visible row is below MailHelper.MAX_MAIL_ITEMS. A list
        // scrolled to that many rows or more is left as it is.
        if (isConnectNetwork()) {
            if (isSearchViewShowing()) {
                refreshSearchMails(false);
            } else if (mLlManager != null && mLlManager.findLastVisibleItemPosition() < MailHelper.MAX_MAIL_ITEMS) {
                onRefreshMail(MainActivity.getCurrTypeMailFilter(), false);
            }
        }
    }

    @Override
    public void hideSnackBar() {
        dismissSnackBar();
    }

    @Override
    public void getBodyMailFromRemoteSuccess(Email email) {
        if (rvMails != null && mAdapter != null) {
            // Change animations are switched off before the row for the mail whose body arrived is
            // updated. onActionWithMailSuccess switches them back on.
            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rvMails.getItemAnimator();
            itemAnimator.setSupportsChangeAnimations(false);
            mAdapter.notifyDataChanged(email);
        }
    }

    @Override
    public void onRefreshSwitchNewAccount() {
        mSpamMailPresenter.refreshSwitchNewAccount();
    }

    @Override
    public void handleSearch(SearchMailObj moreConditions, boolean isGetFromRemote) {
        // Filters locally through the base search over mAdapter first, then also queries the
        // server when asked to.
        super.search(moreConditions, mAdapter);
        if (isGetFromRemote) {
            searchFromRemote(moreConditions);
        }
    }

    @Override
    public void handleSearchFromRemote(SearchMailObj moreConditions) {
        searchFromRemote(moreConditions);
    }

    @Override
    public void searchFromRemote(SearchMailObj searchMailObj) {
        // Shows the progress bar before the remote search. The load and failure callbacks below
        // hide it again.
        onShowRefreshView(true);
        mSpamMailPresenter.searchMails(searchMailObj);
    }

    @Override
    public void initMvp() {
        // Each call builds a new helper and presenter and attaches this fragment as the
        // presenter's view.
        mSpamMailHelper = new SpamMailHelper();
        mSpamMailPresenter = new SpamMailPresenter(mSpamMailHelper);
        mSpamMailPresenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the adapter's listener so mAdapter no longer calls into this fragment, and
        // cancels the presenter's tasks before the view is detached.
        mAdapter.setItfMailListener(null);
        mSpamMailPresenter.cancelAllTasks();
        mSpamMailPresenter.detachView();
    }

    @Override
    public void onDestroyView() {
        // Hides the refresh indicators, including MainActivity's horizontal bar, before the view
        // is torn down, so the activity's bar is not left showing.
        onShowRefreshView(false);
        super.onDestroyView();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return rvMails;
    }

    @Override
    public void loadBannerAds() {
        // The Handler is bound to the calling thread's looper, so the ad load runs after the
        // current work, for example after onCreateView returns. emptyView is checked again at that
        // point.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (emptyView != null) {
                    emptyView.loadLargeNativeAds();
                }
            }
        });
    }

    @Override
    public void loadEmails(List<Email> emails, final TypeSaveToCache typeSaveToCache) {
        // On a successful save in the base class, the whole of mList, not just the new emails, is
        // cached with the given save type. The adapter is then refreshed, the filter and search
        // actions come back, and the loading indicators are hidden. Exceptions are only logged.
        super.loadEmails(emails, new DbListener<Boolean>() {
            @Override
            public void onSuccess(Boolean isSaved) {
                try {
                    mSpamMailPresenter.saveCacheSpamMail(mList, typeSaveToCache);
                    mAdapter.notifyDataSetChanged();
                    showFilterAndSearchActionUi(true);
                    onShowRefreshView(false);
                    emptyView.showUiGettingMailFromServer(false);
                } catch (Exception e) {
                    DebugLog.D(TAG, "loadEmails error: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    @Override
    public void loadMoreMails(List<Email> emails, final TypeSaveToCache typeSaveToCache) {
        // The load-more placeholder row is removed before the new page is appended, so it does not
        // end up between old and new mail. An empty page sets the adapter's empty-more flag, and
        // the whole of mList is cached afterwards.
        mAdapter.removeLoadMoreHolderIfExist();
        super.loadMoreMails(emails, typeSaveToCache);
        mAdapter.setEmptyMoreMails(emails.isEmpty());
        mSpamMailPresenter.saveCacheSpamMail(mList, typeSaveToCache);
        mAdapter.notifyDataSetChanged();
        onShowRefreshView(false);
    }

    @Override
    public void loadCacheEmails(List<Email> emails) {
        super.loadCacheEmails(emails);
        mAdapter.notifyDataSetChanged();
        // The "getting mail" state shows only when the cache is empty and the device is online. An
        // empty cache while offline shows neither it nor, after this call, the disconnect state.
        emptyView.showUiGettingMailFromServer((emails.isEmpty() && isConnectNetwork()));
        emptyView.showUiInternetDisconnect(false);
    }

    @Override
    public void loadCacheFilterMails(List<Email> emails) {
        // Uses the same base loader as unfiltered cache loads, but never shows the "getting mail"
        // state.
        super.loadCacheEmails(emails);
        mAdapter.notifyDataSetChanged();
        emptyView.showUiGettingMailFromServer(false);
    }

    @Override
    public void notAvaiableNetwork() {
        Utils.showToast(context, getString(R.string.msg_please_check_internet_connect));
        onShowRefreshView(false);
    }

    @Override
    public void onLoadMoreFailured() {
        // Drops the placeholder row that the load-more listener in initViews added.
        mAdapter.removeLoadMoreItemHolder();
    }

    @Override
    public void onGetMailFailured(boolean isShowUiFailured, ErrorObj errorObj) {
        // Both failure paths end the same way: indicators hidden and the error message logged.
        onShowRefreshView(false);
        emptyView.showUiGettingMailFromServer(false);
        DebugLog.D(TAG, "onGetMailFailured: " + errorObj.getErrorMsg());
    }

    @Override
    public void closeCurrentSwipeItemOpenning() {
        if (mAdapter != null) {
            mAdapter.closeCurrentSwipeItemLayout();
        }
    }

    @Override
    public void onRefreshMail(AllTypeMailDialog.TypeMailFilter typeMailFilter, final boolean refreshFromRemote) {
        // Cached mail for the filter is always requested. A remote fetch follows only when
        // refreshFromRemote is true and isMailCoreSearchException is false for that filter.
        // onResume passes false, so it gets a cache reload only, while a swipe on a non-ALL filter
        // passes true.
        super.onRefreshMail();
        mSpamMailPresenter.getCacheSpamMailFilter(typeMailFilter);
        if (refreshFromRemote && !isMailCoreSearchException(typeMailFilter)) { //user refresh data
            onShowRefreshView(true);
            mSpamMailPresenter.getSpamMailFilter(typeMailFilter);
        }
    }

    @Override
    public void onItemMailClick(final Email email) {
        super.showDetailMails(email);
    }

    @Override
    public void onAvatarClick(Email email) {
        // no action
    }

    @Override
    public void onMarkMailToSpam(Email email, int index) {

    }

    @Override
    public void onActionWithMail(ActionWithMail actionMail, Email email) {
        // Actions chosen on a row are passed to the presenter unchanged.
        mSpamMailPresenter.onActionWithMail(actionMail, email);
    }

    @Override
    public void onMoveToFolderSuccess(final Email email, final Snackbar.Callback callback) {
        // The mail is removed through the base class and also from mList before the list is
        // redrawn. The message is formatted with the label of the email's new folder.
        super.removeEmail(email);
        removeEmailFromList(email, mList);
        mAdapter.notifyDataSetChanged();
        mSnackbar = Snackbar.make(mSwipeRefresh,
                MyTextUtils.format(getString(R.string.msg_email_already_move_to_folder) + ".",
                        getMailHelper().getFolderLabel(email.getNewFolder())), Snackbar.LENGTH_LONG);

        mSnackbar.setAction(getString(R.string.action_undo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's callback is removed before dismissing. Snackbar invokes onDismissed
                // on dismissal, and this keeps an undo from also running the caller's dismiss
                // handling.
                mSnackbar.removeCallback(callback);
                mSnackbar.dismiss();
                mSpamMailPresenter.undoMoveEmail(email, indexUndo);
            }
        });
        setColorSnackBar();
        // The callback is added only after the action is set, so a dismissal by timeout or swipe
        // reaches the caller.
        mSnackbar.addCallback(callback);
        mSnackbar.show();
    }

    @Override
    public void onEmptyMailNextPage() {
        // no action
    }

    @Override
    public String curFolderShowing() {
        // The fixed folder name is also stored in mCurrentFolder by initViews.
        return "SPAM";
    }

    @Override
    public void onDeleteEmailSuccess(final Email email, final int positionDel, final Snackbar.Callback callback) {
        // Same undo pattern as a folder move. positionDel is kept so the undo request can name the
        // row the mail came from.
        removeEmailFromList(email, mList);
        mAdapter.notifyDataSetChanged();
        mSnackbar = Snackbar.make(mSwipeRefresh, getString(R.string.msg_email_already_move_to_trash), Snackbar.LENGTH_LONG);
        mSnackbar.setAction(getString(R.string.action_undo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSnackbar.removeCallback(callback);
                mSnackbar.dismiss();
                mSpamMailPresenter.undoDeleteEmail(email, positionDel);
            }
        });

        setColorSnackBar();
        mSnackbar.addCallback(callback);
        mSnackbar.show();
    }

    @Override
    public void onUnDoMailSuccess(Email deletedMail, int indexDel) {
        // The mail is reinserted at its old index, capped at the size of a list that has shrunk
        // since. For example, one removed at 3 from 10 rows goes back at 3 among 9.
        mList.add(Math.min(indexDel, mList.size()), deletedMail);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteMail(final Email email, final int positionDel) {
        // A negative position means there is no row to delete, so nothing happens.
        if (positionDel < 0) {
            return;
        }

        // Closes any earlier confirm dialog so only one is open at a time.
        dismissConfirmDialog();

        // The never-ask-again preference skips confirmation. Otherwise the dialog is not
        // cancelable, so the user must press OK or Cancel.
        if (mDataManager.isNeverAskAgainDeleteMail()) {
            mSpamMailPresenter.deleteEmail(email, positionDel);
        } else {
            mConfirmActionDialog = new AlertDialog.Builder(new ContextThemeWrapper(context,
                    R.style.AlertDialogDanger))
                    .setTitle(getString(R.string.title_warning))
                    .setView(viewDialogDeleteMail())
                    .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            mSpamMailPresenter.deleteEmail(email, positionDel);

                            dialog.cancel();
                        }
                    })
                    .setNegativeButton(R.string.action_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            }).setCancelable(false).show();
        }
    }

    @Override
    public void onMoveMailToFolder(Email email) {
        // The dialog reports both the old and new folder, and both go to the presenter.
        final MoveToFolderDialog moveToFolderDialog = MoveToFolderDialog.newInstance(email);
        moveToFolderDialog.setItfMoveToFolderListener(new MoveToFolderDialog.ItfMoveToFolderListener() {
            @Override
            public void onMoveToFolder(Email email, String oldFolder, String newFolder) {
                mSpamMailPresenter.onMoveToFolder(email, oldFolder, newFolder);
            }
        });
        MyViewUtils.showDialogFragment(getActivity(), moveToFolderDialog, "MoveToFolderDialog");
    }

    @Override
    public void onActionWithMailSuccess(ActionWithMail actionMail, Email email) {
        super.onActionWithMailSuccess(actionMail, email);
        // Change animations are switched back on so the row changed by the action animates. This
        // is the counterpart of getBodyMailFromRemoteSuccess.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rvMails.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(true);
        mAdapter.notifyDataChanged(email);
    }

    @Override
    public void onActionWithMailFailure(ErrorObj errorObj) {
        DebugLog.D(TAG, "onActionWithMailFailure: " + errorObj.getErrorMsg());
    }

    @Override
    public void onShowRefreshView(boolean isShow) {
        // The swipe spinner is always stopped, whatever isShow is. Progress shows only on
        // MainActivity's horizontal bar, and only when the host is a MainActivity.
        mSwipeRefresh.setRefreshing(false);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showHorizontalRefreshView(isShow);
        }
    }

    private void initViews(View view) {
        // mList is created before the adapter wraps it. Every callback above changes that same
        // list and then notifies mAdapter.
        mBtnSearchMore = (Button) view.findViewById(R.id.btn_search_more);
        mCurrentFolder = curFolderShowing();
        rltViewRoot = (RelativeLayout) view.findViewById(R.id.view_root);
        rvMails = (EmptyRecyclerView) view.findViewById(R.id.rv_mails);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        emptyView.loadWhiteEmptyView(true);
        tvNoDataMail = (TextView) view.findViewById(R.id.tv_no_data);
        mLlManager = new MyLinearLayoutManager(context);
        mList = new ArrayList<>();
        mAdapter = new SpamMailAdapter(context, mList);
        mAdapter.setItfMailListener(this);
        mAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting defers the work to a later message-loop pass, outside the callback that
                // triggered it. The presenter is asked for more mail only when more is needed and
                // addLoadMoreItemHolder returns true.
                rvMails.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isNeedLoadMoreMails()) {
                            if (mAdapter.addLoadMoreItemHolder()) {
                                mSpamMailPresenter.loadMoreMail();
                            }
                        }
                    }
                });
            }
        });

        rvMails.setHasFixedSize(true);
        rvMails.setLayoutManager(mLlManager);
        rvMails.setAdapter(mAdapter);
        // The recycler shows emptyView whenever the adapter has no items.
        rvMails.setEmptyView(emptyView);

        getCachedMailFromMainActivity(mAdapter);

        mSwipeRefresh.setColorSchemeResources(R.color.blue, R.color.purple, R.color.green, R.color.orange);
        // The spinner starts visible. onShowRefreshView(false) in the load and failure callbacks
        // stops it.
        mSwipeRefresh.setRefreshing(true);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The built-in spinner is stopped at once, because refresh progress is shown on
                // MainActivity's bar instead.
                mSwipeRefresh.setRefreshing(false);
                onRefreshNewMails();
            }
        });
    }

    /**
     * When online, it clears the disconnect state and snackbar, then picks a path. With search
     * showing it refreshes the search from remote. With the ALL filter it loads cache and then
     * full remote spam. With any other filter it calls onRefreshMail with remote set to true. When
     * offline it only shows a toast.
     */
    private void onRefreshNewMails() {
        if (isConnectNetwork()) {
            emptyView.showUiInternetDisconnect(false);
            dismissSnackBar();
            if (isSearchViewShowing()) {
                refreshSearchMailFromRemote();
            } else if (AllTypeMailDialog.TypeMailFilter.ALL == MainActivity.getCurrTypeMailFilter()) {
                mSpamMailPresenter.getCacheSpamMail();
                mSpamMailPresenter.getSpamMail();
            } else {
                onRefreshMail(MainActivity.getCurrTypeMailFilter(), true);
            }
        } else {
            showToast(getString(R.string.msg_please_check_internet_connect));
        }
    }

    @Override
    public void onDeleteClick() {
        // Deletion of the selected rows is handled inside the adapter.
        mAdapter.handleDeleteSelectedEmails();
    }

    @Override
    public MailAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public boolean handleBackPressed() {
        // Returns whether the adapter consumed the back press.
        return mAdapter.handleBackPressed();
    }

}
