/*
 * Shows the inbox as a RecyclerView list and routes user actions and data loads through an
 * InboxMailPresenter. onCreateView builds the views and creates mList, which the adapter shares,
 * then attaches the presenter and registers a broadcast receiver. The presenter calls back into
 * this view with cached mail, remote pages, extra pages and the results of delete, spam, move and
 * undo actions. Each callback changes mList and then calls notifyDataSetChanged. Delete, spam and
 * move show a snackbar whose undo action calls back into the presenter. onDestroy cancels the
 * presenter's tasks, detaches it and unregisters the receiver.
 */
package com.dalvania.email.securemail.ui.mail.inbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.dalvania.email.securemail.ui.mail.inbox.adapter.InboxMailAdapter;
import com.dalvania.email.securemail.ui.mail.inbox.model.InboxMailHelper;
import com.dalvania.email.securemail.ui.mail.inbox.presenter.InboxMailPresenter;
import com.dalvania.email.securemail.ui.mail.inbox.view.InboxMailMvpView;
import com.dalvania.email.securemail.ui.main.MainActivity;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;
import com.dalvania.email.securemail.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InboxMailFragment extends MailFragment implements InboxMailMvpView, MailAdapter.ItfMailListener {

    /**
     * Wraps the same mList instance the base class works on, so list changes made anywhere in this
     * class show up only after one of the notify calls.
     */
    private InboxMailAdapter mAdapter;

    private InboxMailHelper mInboxMailHelper;

    private InboxMailPresenter mInboxMailPresenter;

    EmptyView emptyView;

    EmptyRecyclerView rvMails;
    TextView tvNoDataMail;

    /**
     * Static, so it is shared by every instance in the process: only the first qualifying onResume
     * asks for a remote refresh, and later resumes reload from cache only.
     */
    static boolean needLoadRemote = true;

    /**
     * Arguments are an empty Bundle, so getArguments() is non-null in onCreate but carries
     * nothing.
     */
    public static InboxMailFragment newInstance() {
        InboxMailFragment fragment = new InboxMailFragment();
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
        // initViews must run first: it sets emptyView, which loadBannerAds uses, and mList, which
        // the adapter and the presenter callbacks use. The receiver registered here is
        // unregistered in onDestroy.
        View view = inflater.inflate(R.layout.amz_fragment_inbox_mail, container, false);
        initViews(view);
        initMvp();
        loadBannerAds();
        updateCurTypeMailFilterDefault();
        getActivity().registerReceiver(initMailCoreReceiver, new IntentFilter("ACTION_INIT_MAILCORE_FINISHED"));

        return view;
    }

    @Override
    public void closeCurrentSwipeItemOpenning() {
        if (mAdapter != null) {
            mAdapter.closeCurrentSwipeItemLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        long time = System.currentTimeMillis();
        // With a search showing, the search results are refreshed instead of the inbox. Otherwise
        // a reload happens only while the last visible row is below MailHelper.MAX_MAIL_ITEMS, so
        // a user scrolled deeper keeps the loaded list. An empty list reports -1 and so always
        // passes this check.
        if (this.isSearchViewShowing()) {
            refreshSearchMails(false);
        }
        else if (mLlManager != null && mLlManager.findLastVisibleItemPosition() < MailHelper.MAX_MAIL_ITEMS) {
            onRefreshMail(MainActivity.getCurrTypeMailFilter(), needLoadRemote);
            needLoadRemote = false;
        }
        DebugLog.logD("InboxMailFragment onResume time " + (System.currentTimeMillis() - time));
    }

    @Override
    public void loadBannerAds() {
        long time = System.currentTimeMillis();
        // Posting defers the native ad load to a later main-looper pass so view creation returns
        // first. The logged delay measures only the posting, not the ad load.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (emptyView != null) {
                    emptyView.loadLargeNativeAds();
                }
            }
        });
        DebugLog.D(TAG, "loadBannerAds delay: " + (System.currentTimeMillis() - time));
    }

    @Override
    public void notAvaiableNetwork() {
        // Also clears the swipe spinner and the activity's progress bar, since no remote result
        // will arrive to clear them.
        Utils.showToast(context, getString(R.string.msg_please_check_internet_connect));
        onShowRefreshView(false);
    }

    @Override
    public void onRefreshSwitchNewAccount() {
        mInboxMailPresenter.refreshSwitchNewAccount();
    }

    @Override
    public void onRefreshMail(AllTypeMailDialog.TypeMailFilter mailFilter, boolean refreshFromRemote) {
        // Cached mail for the filter is requested first so the list has content at once. The
        // remote fetch and its progress bar happen only when refreshFromRemote is set and
        // isMailCoreSearchException is false for that filter.
        super.onRefreshMail();
        DebugLog.logD("onRefreshMail 1, refreshFromRemote: " + refreshFromRemote);
        mInboxMailPresenter.getCacheInboxMailFilter(mailFilter);
        DebugLog.logD("onRefreshMail 2");
        if (refreshFromRemote && !isMailCoreSearchException(mailFilter)) {
            onShowRefreshView(true);
            DebugLog.logD("getInboxMailFilter");
            mInboxMailPresenter.getInboxMailFilter(mailFilter);
        }
        DebugLog.logD("onRefreshMail 3");
    }

    /**
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered. The receiver is registered in onCreateView and unregistered in onDestroy; that
     * exception is swallowed here.
     */
    private void unregisterReceiver(BroadcastReceiver receiver) {
        // Catching Exception also covers a NullPointerException if getActivity() returns null at
        // this point.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the ACTION_INIT_MAILCORE_FINISHED broadcast arrives, requests a full inbox fetch. The
     * presenter already exists then, because initMvp runs before registration in onCreateView.
     */
    private BroadcastReceiver initMailCoreReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.logV("onReceive ACTION_INIT_MAILCORE_FINISHED");
            mInboxMailPresenter.getInboxMail();
        }
    };

    @Override
    public void loadCacheEmails(final List<Email> emails) {
        super.loadCacheEmails(emails);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                emptyView.showUiGettingMailFromServer(emails.isEmpty() && isConnectNetwork());

                try{mAdapter.notifyDataSetChanged();} catch (Exception e) {e.printStackTrace();}
            }
        };
        new Handler().post(runnable);
    }

    @Override
    public void loadCacheFilterMails(List<Email> emails) {
        super.loadCacheEmails(emails);

        try{mAdapter.notifyDataSetChanged();}catch (Exception e) {e.printStackTrace();}
        emptyView.showUiGettingMailFromServer(false);
    }

    @Override
    public void getBodyMailFromRemoteSuccess(Email email) {
        // Turns off change animations before refreshing the row, so the loaded body replaces the
        // row without a crossfade. onActionWithMailSuccess turns them back on, so the animator
        // keeps whichever setting ran last.
        if(rvMails != null && mAdapter != null){
            ((SimpleItemAnimator) rvMails.getItemAnimator()).setSupportsChangeAnimations(false);

            mAdapter.notifyDataChanged(email);
        }
    }

    @Override
    public void loadEmails(List<Email> emails, final TypeSaveToCache typeSaveToCache) {
        // The listener runs after the base class has applied the new emails. The whole mList, not
        // just the new page, is then saved to cache with the given save type, and the list and
        // progress views are refreshed. Exceptions are only logged.
        super.loadEmails(emails, new DbListener<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                try {
                    mInboxMailPresenter.saveCacheInboxMail(mList, typeSaveToCache);

                    try{mAdapter.notifyDataSetChanged();} catch (Exception e) {e.printStackTrace();}
                    onShowRefreshView(false);
                    emptyView.showUiGettingMailFromServer(false);
                } catch (Exception e) {
                    DebugLog.D(TAG, "loadEmails error: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(String exception) {

            }
        });
    }

    @Override
    public void loadMoreMails(List<Email> emails, TypeSaveToCache typeSaveToCache) {
        // The loading footer is removed before the base class appends the page, so it does not end
        // up between old and new rows. The adapter is flagged when the page came back empty.
        mAdapter.removeLoadMoreHolderIfExist();
        DebugLog.logD("InboxMailFragment loadMoreMails 1");
        super.loadMoreMails(emails, typeSaveToCache);
        DebugLog.logD("InboxMailFragment loadMoreMails 2");
        mAdapter.setEmptyMoreMails(emails.isEmpty());

        DebugLog.logD("InboxMailFragment loadMoreMails 3");
        // Saves the entire merged list, matching loadEmails.
        mInboxMailPresenter.saveCacheInboxMail(mList, typeSaveToCache);
        DebugLog.logD("InboxMailFragment loadMoreMails 4");
        try{mAdapter.notifyDataSetChanged();} catch (Exception e){e.printStackTrace();}
        onShowRefreshView(false);
        DebugLog.logD("InboxMailFragment loadMoreMails 5");
    }

    @Override
    public void onDeleteEmailSuccess(final Email email, final int positionDel, final Snackbar.Callback callback) {
        removeEmailFromList(email, mList);
        mAdapter.notifyDataSetChanged();
        mSnackbar = Snackbar.make(mSwipeRefresh, getString(R.string.msg_email_already_move_to_trash), Snackbar.LENGTH_LONG);

        mSnackbar.setAction(getString(R.string.action_undo), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSnackbar.removeCallback(callback);
                mSnackbar.dismiss();
                mInboxMailPresenter.undoDeleteEmail(email, positionDel);
            }
        });

        setColorSnackBar();
        mSnackbar.addCallback(callback);
        mSnackbar.show();
    }

    @Override
    public void onMarkEmailSpamSuccess(final Email email, final int position) {
        removeEmailFromList(email, mList);
        mAdapter.notifyDataSetChanged();
        dismissSnackBar();
        mSnackbar = Snackbar.make(mSwipeRefresh, getString(R.string.msg_email_already_mark_as_spam), Snackbar.LENGTH_LONG);
        mSnackbar.setAction(getString(R.string.action_undo), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSnackbar.dismiss();
                mInboxMailPresenter.undoEmailMarkSpam(email, position);

            }
        });
        setColorSnackBar();
        mSnackbar.show();
    }

    /**
     * Example: with positionDel 7 and only 3 emails left, the email is inserted at index 3, the
     * end of the list.
     */
    @Override
    public void onUnDoMailSuccess(Email email, int positionDel) {
        // positionDel is capped at mList.size(), since the list may have been reloaded shorter
        // since the delete.
        mList.add(Math.min(positionDel, mList.size()), email);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initMvp() {
        mInboxMailHelper = new InboxMailHelper();

        mInboxMailPresenter = new InboxMailPresenter(mInboxMailHelper);
        mInboxMailPresenter.attachView(this);
    }

    @Override
    public void onLoadMoreFailured() {
        mAdapter.removeLoadMoreItemHolder();
    }

    @Override
    public void onGetMailFailured(boolean isShowUiFailured, ErrorObj errorObj) {
        // Clears both progress indicators and the "getting mail" state, so the user sees the list
        // or the empty view again.
        onShowRefreshView(false);
        emptyView.showUiGettingMailFromServer(false);
        DebugLog.D(TAG, "onGetMailFailured: " + errorObj.getErrorMsg());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAdapter.setItfMailListener(null);

        mInboxMailPresenter.cancelAllTasks();
        mInboxMailPresenter.detachView();
        unregisterReceiver(initMailCoreReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Hides the activity's horizontal progress bar, which outlives this fragment's view.
        onShowRefreshView(false);
        super.onDestroyView();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return rvMails;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the base class's reference to the host listener.
        mListener = null;
    }

    @Override
    public void onItemMailClick(Email email) {
        DebugLog.logD("onItemMailClick");
        super.showDetailMails(email);
    }

    @Override
    public void onAvatarClick(Email email) {

    }

    @Override
    public void hideSnackBar() {
        dismissSnackBar();
    }

    @Override
    public void onActionWithMail(ActionWithMail actionWithMail, Email email) {
        // The presenter reports back through onActionWithMailSuccess or onActionWithMailFailure.
        mInboxMailPresenter.onActionWithMail(actionWithMail, email);
    }

    @Override
    public void onMoveMailToFolder(final Email email) {
        MoveToFolderDialog moveToFolderDialog = MoveToFolderDialog.newInstance(email);

        moveToFolderDialog.setItfMoveToFolderListener(new MoveToFolderDialog.ItfMoveToFolderListener() {
            @Override
            public void onMoveToFolder(Email email, String oldFolder, String newFolder) {
                mInboxMailPresenter.onMoveToFolder(email, oldFolder, newFolder);
            }
        });

        MyViewUtils.showDialogFragment(getActivity(), moveToFolderDialog, "MoveToFolderDialog");
    }

    @Override
    public void onMoveToFolderSuccess(final Email email, final Snackbar.Callback callback) {
        super.removeEmail(email);
        removeEmailFromList(email, mList);
        mAdapter.notifyDataSetChanged();
        mSnackbar = Snackbar.make(mSwipeRefresh, MyTextUtils.format(
                getString(R.string.msg_email_already_move_to_folder) + "."
                , getMailHelper().getFolderLabel(email.getNewFolder())), Snackbar.LENGTH_LONG);

        mSnackbar.setAction(getString(R.string.action_undo), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSnackbar.removeCallback(callback);
                mSnackbar.dismiss();
                mInboxMailPresenter.undoMoveEmail(email,indexUndo);
            }
        });

        setColorSnackBar();
        mSnackbar.addCallback(callback);
        mSnackbar.show();
    }

    @Override
    public void onDeleteMail(final Email email, final int positionDel) {
        if (positionDel >= 0) {
            dismissConfirmDialog();

            if(mDataManager != null && mDataManager.isNeverAskAgainDeleteMail()){
                mInboxMailPresenter.deleteEmail(email, positionDel);

            }else{
                mConfirmActionDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogDanger))
                        .setView(viewDialogDeleteMail())
                        .setTitle(getString(R.string.title_warning))
                        .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mInboxMailPresenter.deleteEmail(email, positionDel);
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }
    }

    @Override
    public void onMarkMailToSpam(final Email email, final int position) {
        if (position >= 0) {
            dismissConfirmDialog();

            if(mDataManager.isNeverAskAgainSpamMail()){
                mInboxMailPresenter.markEmailSpam(email, position);

            }else{
                mConfirmActionDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogDanger))
                        .setTitle(getString(R.string.title_warning))
                        .setView(viewDialogSpamMail())
                        .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mInboxMailPresenter.markEmailSpam(email, position);
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }
    }

    @Override
    public void onActionWithMailSuccess(ActionWithMail actionWithMail, Email email) {
        super.onActionWithMailSuccess(actionWithMail, email);

        ((SimpleItemAnimator) rvMails.getItemAnimator()).setSupportsChangeAnimations(true);

        mAdapter.notifyDataChanged(email);
    }

    @Override
    public void onActionWithMailFailure(ErrorObj errorObj) {
        DebugLog.D(TAG, "onActionWithMailFailure: " + errorObj.getErrorMsg());
    }

    @Override
    public void handleSearch(SearchMailObj moreConditions, boolean isGetFromRemote) {
        super.search(moreConditions, mAdapter);

        if(isGetFromRemote){
            searchFromRemote(moreConditions);
        }
    }

    @Override
    public void handleSearchFromRemote(SearchMailObj moreConditions) {
        searchFromRemote(moreConditions);
    }

    @Override
    public String curFolderShowing() {
        return "INBOX";
    }

    @Override
    public void searchFromRemote(SearchMailObj searchMailObj) {
        // Shows progress now. The presenter delivers the results through the view callbacks, which
        // clear it.
        onShowRefreshView(true);
        mInboxMailPresenter.searchMails(searchMailObj);
    }

    @Override
    public void onEmptyMailNextPage() {

    }

    /**
     * Assigns base-class fields as well as local ones. mList is created here and handed to the
     * adapter, so both refer to the same list from then on.
     */
    private void initViews(View view){
        mBtnSearchMore = (Button) view.findViewById(R.id.btn_search_more);

        mCurrentFolder = curFolderShowing();

        rvMails = (EmptyRecyclerView) view.findViewById(R.id.rv_mails);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        tvNoDataMail = (TextView) view.findViewById(R.id.tv_no_data);

        mLlManager = new MyLinearLayoutManager(context);
        mList = new ArrayList<>();
        mAdapter = new InboxMailAdapter(context, mList);
        mAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting to rvMails moves the check out of the scroll or layout pass that
                // triggered it. A request is sent only when isNeedLoadMoreMails is true and
                // addLoadMoreItemHolder returns true.
                rvMails.post(new Runnable() {
                    @Override
                    public void run() {
                        if(isNeedLoadMoreMails() && mAdapter.addLoadMoreItemHolder()){
                            mInboxMailPresenter.loadMoreMail();
                        }
                    }
                });
            }
        });

        mAdapter.setItfMailListener(this);

        rvMails.setLayoutManager(mLlManager);
        rvMails.setAdapter(mAdapter);
        rvMails.setEmptyView(emptyView);
        rvMails.setHasFixedSize(true);

        mSwipeRefresh.setColorSchemeResources(R.color.blue, R.color.purple, R.color.green, R.color.orange);

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once, and the activity's horizontal bar shows
                // progress instead. With the ALL filter, cached mail is shown and a full inbox
                // fetch starts. Any other filter goes through onRefreshMail with a remote fetch.
                dismissSnackBar();
                mSwipeRefresh.setRefreshing(false);
                if (isSearchViewShowing()) {
                    refreshSearchMailFromRemote();
                }
                else {
                    if (AllTypeMailDialog.TypeMailFilter.ALL == MainActivity.getCurrTypeMailFilter()) {
                        mInboxMailPresenter.getCacheInboxMail();
                        mInboxMailPresenter.getInboxMail();
                    } else {
                        onRefreshMail(MainActivity.getCurrTypeMailFilter(), true);
                    }
                }
            }
        });
    }

    @Override
    public void onShowRefreshView(boolean isShowing) {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(false);
        }

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showHorizontalRefreshView(isShowing);
        }
    }

    @Override
    public void onDeleteClick() {
        // Deletes every email currently selected in the adapter.
        mAdapter.handleDeleteSelectedEmails();
    }

    @Override
    public MailAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public boolean handleBackPressed() {
        // Returns the adapter's answer unchanged, so the adapter decides whether the back press is
        // consumed.
        return mAdapter.handleBackPressed();
    }

    @Override
    public void handleShowingDeleteEmailsButton() {
        if (mAdapter != null) {
            EventBus.getDefault().post(mAdapter.getSelectedPositions());
        }
    }
}
