/*
 * Shows the trash folder's mail in a RecyclerView and routes every user action through a
 * TrashMailPresenter, which reports results back through the view callbacks here. On creation the
 * cached trash mail is requested first, and server mail only when a network is available; offline,
 * a disconnect view and a retry snackbar appear instead. mList is created in initViews and handed
 * to TrashMailAdapter, so each callback edits that shared list and then calls
 * notifyDataSetChanged. Presenter calls only work after initMvp has attached this view, and
 * onDestroy detaches it and cancels its tasks so no results arrive after that point.
 */
package com.dalvania.email.securemail.ui.mail.trash;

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
import com.dalvania.email.securemail.ui.mail.trash.adapter.TrashMailAdapter;
import com.dalvania.email.securemail.ui.mail.trash.model.TrashMailHelper;
import com.dalvania.email.securemail.ui.mail.trash.presenter.TrashMailPresenter;
import com.dalvania.email.securemail.ui.mail.trash.view.TrashMailMvpView;
import com.dalvania.email.securemail.ui.main.MainActivity;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;
import com.dalvania.email.securemail.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the MVP view for trash mail and the listener for row events from the adapter, so
 * clicks, swipes and confirmations all end in presenter calls.
 */
public class TrashMailFragment extends MailFragment implements TrashMailMvpView, MailAdapter.ItfMailListener {

    /**
     * Created in initMvp and passed only to the presenter's constructor.
     */
    private TrashMailHelper mTrashMailHelper;
    /**
     * Null until initMvp runs, so any presenter call made before onCreateView reaches initMvp
     * would fail.
     */
    private TrashMailPresenter mTrashMailPresenter;

    EmptyRecyclerView rvMails;
    EmptyView emptyView;
    /**
     * Wraps the same mList instance that the base-class helpers change, which is why every list
     * change here is followed by a notify call.
     */
    private TrashMailAdapter mAdapter;

    TextView tvNoDataMail;

    public TrashMailFragment() {
    }

    /**
     * Attaches an empty argument Bundle, so getArguments() is never null for fragments built this
     * way.
     */
    public static TrashMailFragment newInstance() {
        TrashMailFragment fragment = new TrashMailFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.amz_fragment_trash_mail, container, false);

        // initViews builds mList, the adapter and the swipe layout, and every callback below
        // depends on them; initMvp then creates the presenter that the calls after it use.
        initViews(view);

        initMvp();

        loadBannerAds();

        updateCurTypeMailFilterDefault();
        // Both branches show cached mail right away; only the online branch also asks the server,
        // while the offline branch swaps the loading UI for the disconnect UI and a retry action.
        if (isConnectNetwork()) {
            mTrashMailPresenter.getCacheTrashMail();
            mTrashMailPresenter.getTrashMail();
        } else {
            mTrashMailPresenter.getCacheTrashMail();
            emptyView.showUiGettingMailFromServer(false);
            emptyView.showUiInternetDisconnect(true);
            showRetryDisconnectConnection();
        }


        return view;
    }

    /**
     * Stops both refresh indicators and replaces any visible snackbar with a long "no connection"
     * snackbar anchored to the activity's main layout, which requires the context to be a
     * MainActivity; Retry goes through onRefreshNewMails, so connectivity is checked again.
     */
    private void showRetryDisconnectConnection() {
        onShowRefreshView(false);
        dismissSnackBar();
        View providerView = ((MainActivity) context).findViewById(R.id.lnl_main);
        mSnackbar = Snackbar.make(providerView, getString(R.string.msg_no_connection), Snackbar.LENGTH_LONG);
        mSnackbar.setAction(getString(R.string.action_retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * The same value is stored in mCurrentFolder in initViews.
     */
    @Override
    public String curFolderShowing() {
        return "TRASH";
    }

    /**
     * Change animations are turned off before the row is rebound, so a row that receives its body
     * updates in place without a cross-fade; nothing happens if the views or adapter do not exist
     * yet.
     */
    @Override
    public void getBodyMailFromRemoteSuccess(Email email) {
        if (rvMails != null && mAdapter != null) {
            ((SimpleItemAnimator) rvMails.getItemAnimator()).setSupportsChangeAnimations(false);
            mAdapter.notifyDataChanged(email);
        }
    }

    /**
     * Removes the mail from the shared list and rebinds every row; no undo snackbar is shown for a
     * delete from trash.
     */
    @Override
    public void onDeleteEmailSuccess(Email email, Snackbar.Callback callback) {
        removeEmailFromList(email, mList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshSwitchNewAccount() {
        mTrashMailPresenter.refreshSwitchNewAccount();
    }

    /**
     * Filters the current adapter contents locally through the base search first, then also
     * queries the server only when isGetFromRemote is true.
     */
    @Override
    public void handleSearch(SearchMailObj moreConditions, boolean isGetFromRemote) {
        super.search(moreConditions, mAdapter);

        if (isGetFromRemote) {
            searchFromRemote(moreConditions);
        }
    }

    @Override
    public void handleSearchFromRemote(SearchMailObj moreConditions) {
        searchFromRemote(moreConditions);
    }

    /**
     * The indicator switched on here is switched off by callbacks that call
     * onShowRefreshView(false), such as loadEmails and onGetMailFailured.
     */
    @Override
    public void searchFromRemote(SearchMailObj searchMailObj) {
        onShowRefreshView(true);
        mTrashMailPresenter.searchMails(searchMailObj);
    }

    /**
     * Builds a new helper and presenter on every call; attachView lets the presenter call back
     * into this fragment.
     */
    @Override
    public void initMvp() {
        mTrashMailHelper = new TrashMailHelper();
        mTrashMailPresenter = new TrashMailPresenter(mTrashMailHelper);
        mTrashMailPresenter.attachView(this);
    }

    /**
     * Drops the adapter's reference to this fragment, cancels running presenter tasks and detaches
     * the view, so late results are not delivered to a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //unregister
        mAdapter.setItfMailListener(null);
        mTrashMailPresenter.cancelAllTasks();
        mTrashMailPresenter.detachView();
    }

    /**
     * Clears the MainActivity horizontal indicator, which outlives this fragment's view, before
     * the view is torn down.
     */
    @Override
    public void onDestroyView() {
        onShowRefreshView(false);
        super.onDestroyView();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return rvMails;
    }

    /**
     * Posting defers ad loading to a later message on the main thread, after onCreateView has
     * returned; the null check covers a view that is already gone by then.
     */
    @Override
    public void loadBannerAds() {
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                if (emptyView != null) {
                    emptyView.loadLargeNativeAds();
                }
            }
        });
    }

    /**
     * Runs only when online: an open search is refreshed, and otherwise the cache is reloaded for
     * the current filter without a server call (refreshFromRemote false). The reload happens only
     * while the last visible row is below MailHelper.MAX_MAIL_ITEMS, so a list scrolled past that
     * many rows keeps its position; an empty list returns -1 and is always reloaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isConnectNetwork()) {
            if (isSearchViewShowing()) {
                refreshSearchMails(false);
            } else if (mLlManager != null && mLlManager.findLastVisibleItemPosition() < MailHelper.MAX_MAIL_ITEMS) {
                onRefreshMail(MainActivity.getCurrTypeMailFilter(), false);
            }
        }

    }

    /**
     * The base class fills mList first and then calls onSuccess, which caches the whole list under
     * typeSaveToCache, rebinds, hides the indicators and shows the filter and search actions;
     * errors in that step are only logged, and a database failure leaves the UI unchanged.
     */
    @Override
    public void loadEmails(final List<Email> emails, final TypeSaveToCache typeSaveToCache) {
        super.loadEmails(emails, new DbListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                try {
                    mTrashMailPresenter.saveCacheTrashMail(mList, typeSaveToCache);
                    mAdapter.notifyDataSetChanged();
                    onShowRefreshView(false);
                    showFilterAndSearchActionUi(true);
                    emptyView.showUiGettingMailFromServer(false);
                } catch (Exception e) {
                    DebugLog.D(TAG, "loadEmails error: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });

    }

    /**
     * The load-more footer is removed before the base class appends the new page, so the
     * placeholder never sits among the mail rows; an empty page tells the adapter there are no
     * more mails, and the entire mList, not just the new page, is written to the cache.
     */
    @Override
    public void loadMoreMails(List<Email> emails, TypeSaveToCache typeSaveToCache) {
        mAdapter.removeLoadMoreHolderIfExist();

        super.loadMoreMails(emails, typeSaveToCache);
        mAdapter.setEmptyMoreMails(emails.isEmpty());
        mTrashMailPresenter.saveCacheTrashMail(mList, typeSaveToCache);
        mAdapter.notifyDataSetChanged();
        onShowRefreshView(false);
    }

    @Override
    public void onEmptyMailNextPage() {

    }

    @Override
    public void closeCurrentSwipeItemOpenning() {
        if (mAdapter != null) {
            mAdapter.closeCurrentSwipeItemLayout();
        }
    }

    /**
     * The "getting mail from server" state shows only when the cache is empty and a network is
     * present; an empty cache while offline shows neither that state nor, from this call, the
     * disconnect state.
     */
    @Override
    public void loadCacheEmails(List<Email> emails) {
        super.loadCacheEmails(emails);
        mAdapter.notifyDataSetChanged();
        emptyView.showUiGettingMailFromServer(emails.isEmpty() && isConnectNetwork());
        emptyView.showUiInternetDisconnect(false);
    }

    /**
     * Uses the same base loading as loadCacheEmails but never shows the "getting mail from server"
     * state, because the filtered cache may simply be empty.
     */
    @Override
    public void loadCacheFilterMails(List<Email> emails) {
        super.loadCacheEmails(emails);
        mAdapter.notifyDataSetChanged();
        emptyView.showUiGettingMailFromServer(false);
    }

    @Override
    public void notAvaiableNetwork() {
        Utils.showToast(context, getString(R.string.msg_please_check_internet_connect));
        onShowRefreshView(false);
    }

    /**
     * Takes the footer added in the load-more listener back out, so the user can scroll again to
     * retry.
     */
    @Override
    public void onLoadMoreFailured() {
        mAdapter.removeLoadMoreItemHolder();
    }

    /**
     * Hides both loading indicators and only logs the error message.
     */
    @Override
    public void onGetMailFailured(boolean isShowUiFailured, ErrorObj errorObj) {
        onShowRefreshView(false);
        emptyView.showUiGettingMailFromServer(false);
        DebugLog.D(TAG, "onGetMailFailured: " + errorObj.getErrorMsg());
    }

    /**
     * Always reloads the filtered cache; the server is queried only when refreshFromRemote is true
     * and isMailCoreSearchException does not exclude this filter.
     */
    @Override
    public void onRefreshMail(AllTypeMailDialog.TypeMailFilter typeMailFilter, boolean refreshFromRemote) {
        super.onRefreshMail();
        mTrashMailPresenter.getCacheTrashMailFilter(typeMailFilter);
        if (refreshFromRemote && !isMailCoreSearchException(typeMailFilter)) {
            onShowRefreshView(true);
            mTrashMailPresenter.getTrashMailFilter(typeMailFilter);
        }

    }

    @Override
    public void hideSnackBar() {
        dismissSnackBar();
    }

    @Override
    public void onItemMailClick(Email email) {
        super.showDetailMails(email);
    }

    @Override
    public void onAvatarClick(Email email) {

    }

    /**
     * A negative position is ignored. Any previous confirm dialog is dismissed first, so only one
     * is open at a time. The mail is marked at once when the user has chosen never to be asked
     * again; otherwise a non-cancelable dialog asks first.
     */
    @Override
    public void onMarkMailToSpam(final Email email, final int position) {
        if (position >= 0) {
            dismissConfirmDialog();

            if (mDataManager.isNeverAskAgainSpamMail()) {
                mTrashMailPresenter.markEmailSpam(email, position);
            } else {
                mConfirmActionDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogDanger))
                        .setTitle(getString(R.string.title_warning))
                        .setView(viewDialogSpamMail())
                        .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mTrashMailPresenter.markEmailSpam(email, position);
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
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
    public void onActionWithMail(ActionWithMail actionWithMail, Email email) {
        mTrashMailPresenter.onActionWithMail(actionWithMail, email);
    }

    /**
     * Same flow as onMarkMailToSpam: positionDel only gates negative positions, and deleteMail
     * receives only the email, with the dialog text stating that deletion is permanent.
     */
    @Override
    public void onDeleteMail(final Email email, final int positionDel) {
        if (positionDel >= 0) {
            dismissConfirmDialog();
            if (mDataManager.isNeverAskAgainDeleteMail()) {
                mTrashMailPresenter.deleteMail(email);

            } else {

                mConfirmActionDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogDanger))
                        .setTitle(getString(R.string.title_warning))
                        .setView(viewDialogDeleteMail(getString(R.string.msg_delete_permanently_this_mail)))
                        .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mTrashMailPresenter.deleteMail(email);
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }

        }
    }

    /**
     * The dialog reports the old and new folder, and both are passed to the presenter unchanged;
     * the result comes back through onMoveToFolderSuccess.
     */
    @Override
    public void onMoveMailToFolder(Email email) {
        MoveToFolderDialog moveToFolderDialog = MoveToFolderDialog.newInstance(email);
        moveToFolderDialog.setItfMoveToFolderListener(new MoveToFolderDialog.ItfMoveToFolderListener() {
            @Override
            public void onMoveToFolder(Email email, String oldFolder, String newFolder) {
                mTrashMailPresenter.onMoveToFolder(email, oldFolder, newFolder);
            }
        });
        MyViewUtils.showDialogFragment(getActivity(), moveToFolderDialog, "MoveToFolderDialog");
    }

    /**
     * Change animations are turned back on here, unlike getBodyMailFromRemoteSuccess, so a state
     * change such as read or flagged animates on its row.
     */
    @Override
    public void onActionWithMailSuccess(ActionWithMail actionMail, Email email) {
        super.onActionWithMailSuccess(actionMail, email);
        ((SimpleItemAnimator) rvMails.getItemAnimator()).setSupportsChangeAnimations(true);
        mAdapter.notifyDataChanged(email);
    }

    @Override
    public void onActionWithMailFailure(ErrorObj errorObj) {
        DebugLog.D(TAG, "onActionWithMailFailure: " + errorObj.getErrorMsg());
    }

    /**
     * Removes the mail and shows an Undo snackbar that gives the presenter the original row index;
     * the restored mail returns through onUnDoMailSuccess, which caps that index.
     */
    @Override
    public void onMarkEmailSpamSuccess(final Email email, final int position) {
        removeEmailFromList(email, mList);
        mAdapter.notifyDataSetChanged();

        dismissSnackBar();
        mSnackbar = Snackbar.make(mSwipeRefresh, getString(R.string.msg_email_already_mark_as_spam), Snackbar.LENGTH_LONG);
        mSnackbar.setAction(getString(R.string.action_undo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSnackbar.dismiss();
                mTrashMailPresenter.undoEmailMarkSpam(email, position);
            }
        });

        setColorSnackBar();

        mSnackbar.show();
    }

    @Override
    public void onUnDoMailSuccess(Email email, int positionDel) {
        // positionDel is capped at mList.size(), because the list may have shrunk after the
        // removal.
        mList.add(Math.min(positionDel, mList.size()), email);
        // Example: positionDel 5 with mList holding 3 mails inserts the mail at index 3, the end
        // of the list.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the mail from both the shared list and the base class's store, then shows the
     * destination folder's label in an Undo snackbar anchored to the swipe layout.
     */
    @Override
    public void onMoveToFolderSuccess(final Email email, final Snackbar.Callback callback) {
        removeEmailFromList(email, mList);
        super.removeEmail(email);
        mAdapter.notifyDataSetChanged();

        mSnackbar = Snackbar.make(mSwipeRefresh, MyTextUtils.format(getString(R.string.msg_email_already_move_to_folder) + ".",
                getMailHelper().getFolderLabel(email.getNewFolder())), Snackbar.LENGTH_LONG);

        mSnackbar.setAction(getString(R.string.action_undo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's callback is removed before dismissing, so it does not act on a move
                // that is being undone; undo uses the inherited indexUndo, which this method does
                // not set.
                mSnackbar.removeCallback(callback);
                mSnackbar.dismiss();
                mTrashMailPresenter.undoMoveEmail(email, indexUndo);
            }
        });

        setColorSnackBar();

        // Registered before show(), so the callback hears every dismissal that is not an undo,
        // such as a timeout or swipe.
        mSnackbar.addCallback(callback);

        mSnackbar.show();
    }

    /**
     * The swipe spinner is always turned off; isShowing controls only the activity's horizontal
     * indicator, and only when the host is a MainActivity.
     */
    @Override
    public void onShowRefreshView(boolean isShowing) {
        mSwipeRefresh.setRefreshing(false);
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).showHorizontalRefreshView(isShowing);
    }

    @Override
    public MailAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public boolean handleBackPressed() {
        // The adapter decides whether it used the back press, and its result is returned
        // unchanged.
        return mAdapter.handleBackPressed();
    }

    private void initViews(View view) {
        mBtnSearchMore = (Button) view.findViewById(R.id.btn_search_more);

        mCurrentFolder = curFolderShowing();
        rvMails = view.findViewById(R.id.rv_mails);
        mSwipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        emptyView = view.findViewById(R.id.empty_view);
        emptyView.loadWhiteEmptyView(true);


        tvNoDataMail = view.findViewById(R.id.tv_no_data);

        mLlManager = new MyLinearLayoutManager(context);

        // The single list instance shared by the adapter and the base-class helpers; it is
        // replaced only here.
        mList = new ArrayList<>();
        mAdapter = new TrashMailAdapter(context, mList);

        mAdapter.setItfMailListener(this);
        mAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Posted to the RecyclerView so the footer insertion happens outside the current
                // scroll or layout pass; the presenter is asked for the next page only when more
                // mails are needed and the adapter reports that it added the footer.
                rvMails.post(new Runnable() {
                    public void run() {
                        if (isNeedLoadMoreMails()) {
                            if(mAdapter.addLoadMoreItemHolder())
                                mTrashMailPresenter.loadMoreMail();

                        }
                    }
                });
            }
        });

        rvMails.setLayoutManager(mLlManager);
        rvMails.setAdapter(mAdapter);
        rvMails.setEmptyView(emptyView);

        getCachedMailFromMainActivity(mAdapter);
        rvMails.setHasFixedSize(true);

        mSwipeRefresh.setColorSchemeResources(R.color.blue, R.color.purple, R.color.green, R.color.orange);
        // The spinner shows while the first load runs; the first onShowRefreshView call turns it
        // off.
        mSwipeRefresh.setRefreshing(true);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The built-in spinner is stopped at once, and progress is shown by whatever
                // onRefreshNewMails triggers instead.
                mSwipeRefresh.setRefreshing(false);
                onRefreshNewMails();
            }
        });
    }

    /**
     * Online, it clears the disconnect UI and the snackbar, then refreshes the open search from
     * the server, reloads cache and server for the ALL filter, or refreshes the current filter
     * from the server; offline, it only shows a toast.
     */
    private void onRefreshNewMails() {
        if (isConnectNetwork()) {
            emptyView.showUiInternetDisconnect(false);
            dismissSnackBar();
            if (isSearchViewShowing()) {
                refreshSearchMailFromRemote();
            } else if (AllTypeMailDialog.TypeMailFilter.ALL == MainActivity.getCurrTypeMailFilter()) {
                mTrashMailPresenter.getCacheTrashMail();
                mTrashMailPresenter.getTrashMail();
            } else {
                onRefreshMail(MainActivity.getCurrTypeMailFilter(), true);
            }
        } else {
            showToast(getString(R.string.msg_please_check_internet_connect));
        }
    }

    @Override
    public void onDeleteClick() {
        // The adapter tracks which rows are selected and performs their deletion.
        mAdapter.handleDeleteSelectedEmails();
    }
}
