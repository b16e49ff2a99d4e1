/*
 * Shows the draft folder as a swipeable, searchable mail list. The layout is inflated first, then
 * a presenter is attached, and that presenter reports mails back through loadCacheEmails,
 * loadEmails and loadMoreMails. Each of these fills the inherited mList, which the
 * DraftMailAdapter displays, and then notifies the adapter. User actions on a row (spam, delete,
 * move, other actions) are sent to the presenter. Its success callbacks remove the mail from mList
 * and show an undo Snackbar, and an undo ends in onUnDoMailSuccess putting the mail back.
 * initViews must run before the presenter is attached and before loading starts, because every
 * callback uses mAdapter and mList.
 */
package com.dalvania.email.securemail.ui.mail.draft;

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
import com.dalvania.email.securemail.ui.mail.draft.adapter.DraftMailAdapter;
import com.dalvania.email.securemail.ui.mail.draft.model.DraftMailHelper;
import com.dalvania.email.securemail.ui.mail.draft.presenter.DraftMailPresenter;
import com.dalvania.email.securemail.ui.mail.draft.view.DraftMailMvpView;
import com.dalvania.email.securemail.ui.main.MainActivity;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;
import com.dalvania.email.securemail.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the mails of the draft folder.
 * Use the {@link DraftMailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DraftMailFragment extends MailFragment implements DraftMailMvpView,
        MailAdapter.ItfMailListener {

    /**
     * Built in initViews. onDestroy, onLoadMoreFailured and the load callbacks call it without a
     * null check, so they assume onCreateView has run.
     */
    private DraftMailAdapter mAdapter;

    /**
     * Found in initViews. The recycler view uses emptyView as its empty view, and the load
     * callbacks use emptyView to switch its "getting mail from server" state on or off.
     */
    EmptyRecyclerView rvMails;
    EmptyView emptyView;
    TextView tvNoDataMail;

    /**
     * Created in initMvp, which attaches the presenter to this fragment. The presenter is detached
     * in onDestroy only after its tasks are cancelled.
     */
    private DraftMailPresenter mDraftMailPresenter;
    private DraftMailHelper mDraftMailHelper;

    public DraftMailFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments Bundle is left empty, and onCreate reads nothing from it.
     */
    public static DraftMailFragment newInstance() {
        DraftMailFragment fragment = new DraftMailFragment();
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
    public String curFolderShowing() {
        // Folder key for this list. initViews copies it into mCurrentFolder.
        return "DRAFT";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.amz_fragment_draft_mail, container, false);
        // initViews creates mList and mAdapter, which the presenter callbacks write to, so it runs
        // before initMvp.
        initViews(view);
        initMvp();
        loadBannerAds();
        updateCurTypeMailFilterDefault();

        // The cache is requested before the server, so stored drafts can be shown while the remote
        // fetch, delivered through loadEmails, is still running.
        mDraftMailPresenter.getCacheDraftMail();
        mDraftMailPresenter.getDraftMail();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the inherited listener reference once the fragment no longer has a host.
        mListener = null;
    }

    @Override
    public void initMvp() {
        mDraftMailHelper = new DraftMailHelper();
        mDraftMailPresenter = new DraftMailPresenter(mDraftMailHelper);
        mDraftMailPresenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the adapter's listener and cancelling presenter tasks before detachView stops
        // row events and late results from reaching a dead fragment.
        mAdapter.setItfMailListener(null);
        mDraftMailPresenter.cancelAllTasks();
        mDraftMailPresenter.detachView();
    }

    @Override
    public void onDestroyView() {
        // The progress bar lives on MainActivity, which outlives this view, so it is hidden before
        // the view goes away.
        onShowRefreshView(false);
        super.onDestroyView();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return rvMails;
    }

    @Override
    public void handleSearch(SearchMailObj moreConditions, boolean isGetFromRemote) {
        // Filters the loaded list through the adapter first. The server is queried only when
        // isGetFromRemote is true.
        super.search(moreConditions, mAdapter);
        if (isGetFromRemote)
            searchFromRemote(moreConditions);
    }

    @Override
    public void handleSearchFromRemote(SearchMailObj moreConditions) {
        searchFromRemote(moreConditions);
    }

    @Override
    public void closeCurrentSwipeItemOpenning() {
        if (mAdapter != null)
            mAdapter.closeCurrentSwipeItemLayout();
    }

    /**
     * Searches the draft mails on the server.
     *
     * @param searchMailObj search conditions
     */
    @Override
    public void searchFromRemote(SearchMailObj searchMailObj) {
        // Shows the activity's progress bar. The result callbacks or notAvaiableNetwork hide it
        // again.
        onShowRefreshView(true);
        mDraftMailPresenter.searchMails(searchMailObj);
    }

    /* Load Ads */

    @Override
    public void loadBannerAds() {
        // Posted to a Handler, so the native ad loads on a later message than the one that called
        // this. The null check covers a view that has not been inflated or has been destroyed by
        // then.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (emptyView != null) emptyView.loadLargeNativeAds();
            }
        });
    }

    /* Load Mail */
    @Override
    public void notAvaiableNetwork() {
        Utils.showToast(context, getString(R.string.msg_please_check_internet_connect));
        onShowRefreshView(false);
    }

    @Override
    public void onLoadMoreFailured() {
        // Removes the placeholder row that the load-more listener in initViews added.
        mAdapter.removeLoadMoreItemHolder();
    }

    @Override
    public void loadEmails(List<Email> emails, final TypeSaveToCache typeSaveToCache) {
        // The superclass fills mList. Only after it reports success is the list written to the
        // cache with the given save type and the adapter refreshed. Exceptions in this step are
        // only logged, so they do not propagate into the database listener.
        super.loadEmails(emails, new DbListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                try {
                    mDraftMailPresenter.saveCacheDraftMail(mList, typeSaveToCache);
                    mAdapter.notifyDataSetChanged();
                    onShowRefreshView(false);
                    emptyView.showUiGettingMailFromServer(false);
                } catch (Exception e) {
                    DebugLog.D(TAG, "loadEmails error: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    public void loadMoreMails(List<Email> listMail, TypeSaveToCache typeSaveToCache) {
        // The placeholder row is removed before the next page is appended. An empty page tells the
        // adapter there are no more mails, which stops further load-more requests from being
        // triggered the same way.
        mAdapter.removeLoadMoreHolderIfExist();
        super.loadMoreMails(listMail, typeSaveToCache);
        mAdapter.setEmptyMoreMails(listMail.isEmpty());
        mDraftMailPresenter.saveCacheDraftMail(mList, typeSaveToCache);
        mAdapter.notifyDataSetChanged();
        onShowRefreshView(false);
    }

    @Override
    public void getBodyMailFromRemoteSuccess(Email email) {
        if (rvMails != null && mAdapter != null) {
            ((SimpleItemAnimator) rvMails.getItemAnimator()).setSupportsChangeAnimations(false);
            mAdapter.notifyDataChanged(email);
        }
    }

    @Override
    public void onRefreshSwitchNewAccount() {
        // Forwards the account switch to the presenter, which reloads the list for the new
        // account.
        mDraftMailPresenter.refreshSwitchNewAccount();
    }

    @Override
    public void onEmptyMailNextPage() {

    }

    @Override
    public void loadCacheEmails(List<Email> emails) {
        super.loadCacheEmails(emails);
        mAdapter.notifyDataSetChanged();
        // The loading state is kept only when the cache is empty and the device is online. For
        // example, an empty cache while offline hides it at once, because no server result will
        // arrive.
        emptyView.showUiGettingMailFromServer(emails.isEmpty() && isConnectNetwork());
    }

    @Override
    public void loadCacheFilterMails(List<Email> emails) {
        // Uses the same list update as loadCacheEmails, but always hides the loading state, since
        // a filtered cache result is final for that filter.
        super.loadCacheEmails(emails);
        mAdapter.notifyDataSetChanged();
        emptyView.showUiGettingMailFromServer(false);
    }

    @Override
    public void onGetMailFailured(boolean isShowUiFailured, ErrorObj errorObj) {
        // Both progress indicators are cleared whatever the error. The isShowUiFailured flag is
        // not read here.
        onShowRefreshView(false);
        emptyView.showUiGettingMailFromServer(false);
        DebugLog.D(TAG, "onGetMailFailured: " + errorObj.getErrorMsg());
    }

    @Override
    public void onResume() {
        super.onResume();

        // While searching, the search results are refreshed without a server call. Otherwise the
        // list is reloaded from cache only if the last visible row is below
        // MailHelper.MAX_MAIL_ITEMS. An empty list gives -1 and so reloads, while a user who has
        // scrolled past that many rows keeps the extra pages and the scroll position.
        if (isSearchViewShowing()) {
            refreshSearchMails(false);
        } else {
            if (mLlManager != null
                    && mLlManager.findLastVisibleItemPosition() < MailHelper.MAX_MAIL_ITEMS) {
                onRefreshMail(MainActivity.getCurrTypeMailFilter(), false);
            }
        }
    }

    @Override
    public void onRefreshMail(AllTypeMailDialog.TypeMailFilter typeMailFilter, boolean isGetFromRemote) {
        super.onRefreshMail();
        DebugLog.logD("DraftMailFragment : onRefreshMail");
        // The cached, filtered list is always loaded. The server is queried only when asked for
        // and when isMailCoreSearchException does not flag the filter.
        mDraftMailPresenter.getCacheDraftMailFilter(typeMailFilter);
        if (isGetFromRemote
                && !isMailCoreSearchException(typeMailFilter)) {
            onShowRefreshView(true);
            mDraftMailPresenter.getDraftMailFilter(typeMailFilter);
        }
    }

    @Override
    public void hideSnackBar() {
        dismissSnackBar();
    }

    /* Email Action */

    @Override
    public void onItemMailClick(Email email) {
        super.showDetailMails(email);
    }

    @Override
    public void onAvatarClick(Email email) {
    }

    @Override
    public void onMarkMailToSpam(final Email email, final int position) {
        // A negative position is ignored. Any open confirm dialog is dismissed first, so
        // mConfirmActionDialog refers to at most one dialog. If the user chose never to be asked,
        // the mail is marked at once. Otherwise a non-cancelable dialog means only its buttons can
        // close it.
        if (position >= 0) {
            dismissConfirmDialog();
            if (mDataManager.isNeverAskAgainSpamMail()) {
                mDraftMailPresenter.markEmailSpam(email, position);
            }
            else {
                mConfirmActionDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogDanger))
                        .setTitle(getString(R.string.title_warning))
                        .setView(viewDialogSpamMail())
                        .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                mDraftMailPresenter.markEmailSpam(email, position);
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }
    }

    @Override
    public void onDeleteMail(final Email email, final int positionDel) {
        // Follows the same rules as onMarkMailToSpam: negative positions are ignored, one confirm
        // dialog at a time, and the prompt is skipped when the never-ask setting is on.
        if (positionDel >= 0) {
            dismissConfirmDialog();
            if (mDataManager.isNeverAskAgainDeleteMail()) {
                mDraftMailPresenter.deleteEmail(email, positionDel);
            }
            else {
                mConfirmActionDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogDanger))
                        .setTitle(getString(R.string.title_warning))
                        .setView(viewDialogDeleteMail())
                        .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                mDraftMailPresenter.deleteEmail(email, positionDel);
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }
    }

    @Override
    public void onMoveMailToFolder(Email email) {
        // The dialog reports the old and new folder names, which are passed to the presenter.
        // Success comes back through onMoveToFolderSuccess.
        MoveToFolderDialog moveToFolderDialog = MoveToFolderDialog.newInstance(email);
        moveToFolderDialog.setItfMoveToFolderListener(new MoveToFolderDialog.ItfMoveToFolderListener() {
            @Override
            public void onMoveToFolder(Email email, String oldFolder, String newFolder) {
                mDraftMailPresenter.onMoveToFolder(email, oldFolder, newFolder);
            }
        });
        MyViewUtils.showDialogFragment(getActivity(), moveToFolderDialog, "MoveToFolderDialog");
    }

    @Override
    public void onActionWithMail(ActionWithMail actionWithMail, Email email) {
        mDraftMailPresenter.onActionWithMail(actionWithMail, email);
    }

    @Override
    public void onMoveToFolderSuccess(final Email email, final Snackbar.Callback callback) {
        // The mail is removed both through removeEmailFromList and through the superclass, and the
        // adapter is refreshed after both. Undo passes the inherited indexUndo rather than a
        // position argument.
        removeEmailFromList(email, mList);

        super.removeEmail(email);
        mAdapter.notifyDataSetChanged();
        mSnackbar = Snackbar.make(mSwipeRefresh, MyTextUtils
                        .format(getString(R.string.msg_email_already_move_to_folder) + ".", getMailHelper().getFolderLabel(email.getNewFolder())),
                Snackbar.LENGTH_LONG);

        mSnackbar.setAction(getString(R.string.action_undo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter's callback is removed before dismissing, so it is not told about a
                // dismissal that came from an undo.
                mSnackbar.removeCallback(callback);
                mSnackbar.dismiss();
                mDraftMailPresenter.undoMoveEmail(email, indexUndo);
            }
        });

        setColorSnackBar();
        mSnackbar.addCallback(callback);

        mSnackbar.show();
    }

    @Override
    public void onDeleteEmailSuccess(final Email email, final int positionDel, final Snackbar.Callback callback) {
        // After a delete, undo gives the presenter the original positionDel. onUnDoMailSuccess
        // later caps that index.
        removeEmailFromList(email, mList);

        mAdapter.notifyDataSetChanged();
        mSnackbar = Snackbar.make(mSwipeRefresh, getString(R.string.msg_email_already_move_to_trash), Snackbar.LENGTH_LONG);

        mSnackbar.setAction(getString(R.string.action_undo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with moves, the callback is removed first, so an undone delete does not reach
                // its dismissal handling.
                mSnackbar.removeCallback(callback);
                mSnackbar.dismiss();
                mDraftMailPresenter.undoDeleteEmail(email, positionDel);
            }
        });

        setColorSnackBar();
        mSnackbar.addCallback(callback);
        mSnackbar.show();
    }

    @Override
    public void onMarkEmailSpamSuccess(final Email email, final int position) {
        // No dismissal callback is attached here. Any earlier Snackbar is dismissed before the new
        // one is made, so mSnackbar refers to the visible one.
        removeEmailFromList(email, mList);

        mAdapter.notifyDataSetChanged();
        dismissSnackBar();
        mSnackbar = Snackbar.make(mSwipeRefresh, getString(R.string.msg_email_already_mark_as_spam), Snackbar.LENGTH_LONG);
        mSnackbar.setAction(getString(R.string.action_undo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSnackbar.dismiss();
                mDraftMailPresenter.undoEmailMarkSpam(email, position);
            }
        });
        setColorSnackBar();
        mSnackbar.show();
    }

    @Override
    public void onUnDoMailSuccess(Email email, int position) {
        // Reinserts at the original index, capped at mList.size() for a list that has shrunk
        // since.
        mList.add(Math.min(position, mList.size()), email);
        // For example, position 7 in a list now holding 5 mails inserts at index 5, the end. This
        // avoids an IndexOutOfBoundsException.
        mAdapter.notifyDataSetChanged();
    }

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

    @Override
    public void onShowRefreshView(boolean isShowing) {
        // The swipe spinner is always stopped. Progress is shown only through MainActivity's
        // horizontal bar, and only when the host is a MainActivity.
        mSwipeRefresh.setRefreshing(false);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showHorizontalRefreshView(isShowing);
        }
    }

    /* INIT VIEW & DATA */

    private void initViews(View view) {
        // Finds the shared views, builds the list machinery and registers the pull-to-refresh
        // handler. mCurrentFolder is set here from curFolderShowing.
        mBtnSearchMore = (Button) view.findViewById(R.id.btn_search_more);
        mCurrentFolder = curFolderShowing();
        rvMails = (EmptyRecyclerView) view.findViewById(R.id.rv_mails);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);

        emptyView.loadWhiteEmptyView(true);
        tvNoDataMail = (TextView) view.findViewById(R.id.tv_no_data);

        // The adapter is built over mList, and this fragment changes mList and then calls
        // notifyDataSetChanged, so both must work on the same list object.
        mLlManager = new MyLinearLayoutManager(context);
        mList = new ArrayList<>();
        mAdapter = new DraftMailAdapter(context, mList);
        mAdapter.setItfMailListener(this);
        mAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The work is posted to the RecyclerView so the adapter is not changed during a
                // scroll or layout pass. The presenter is asked for the next page only when more
                // mails are needed and addLoadMoreItemHolder returns true.
                rvMails.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isNeedLoadMoreMails()) {
                            if (mAdapter.addLoadMoreItemHolder()) {
                                mDraftMailPresenter.loadMoreMail();
                            }
                        }
                    }
                });
            }
        });
        rvMails.setLayoutManager(mLlManager);
        rvMails.setAdapter(mAdapter);
        rvMails.setEmptyView(emptyView);
        // Runs after setAdapter, so any mails handed over by MainActivity go into this adapter.
        getCachedMailFromMainActivity(mAdapter);
        rvMails.setHasFixedSize(true);

        // Set the scheme colors
        mSwipeRefresh.setColorSchemeResources(R.color.blue, R.color.purple, R.color.green, R.color.orange);
        // The spinner starts out showing. onShowRefreshView later clears it and switches to the
        // activity's progress bar.
        mSwipeRefresh.setRefreshing(true);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull closes any undo Snackbar and stops the spinner. While searching it
                // refreshes the search from the server. With the ALL filter it repeats the
                // cache-then-server load from onCreateView, and any other filter goes through
                // onRefreshMail with a server fetch.
                dismissSnackBar();
                mSwipeRefresh.setRefreshing(false);
                if (isSearchViewShowing()) {
                    refreshSearchMailFromRemote();
                } else {
                    if (AllTypeMailDialog.TypeMailFilter.ALL == MainActivity.getCurrTypeMailFilter()) {
                        mDraftMailPresenter.getCacheDraftMail();
                        mDraftMailPresenter.getDraftMail();
                    } else {
                        onRefreshMail(MainActivity.getCurrTypeMailFilter(), true);
                    }
                }
            }
        });
    }

    @Override
    public void onDeleteClick() {
        // Deleting the multi-selected rows is left entirely to the adapter.
        mAdapter.handleDeleteSelectedEmails();
    }

    @Override
    public MailAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public boolean handleBackPressed() {
        // The adapter decides whether it consumes the back press, and the result is returned to
        // the caller.
        return mAdapter.handleBackPressed();
    }

}
