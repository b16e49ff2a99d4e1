/*
 * Shows the sent folder as a paged, pull-to-refresh mail list, pairing a SentMailPresenter built
 * over a SentMailHelper with a SentMailAdapter built over mList. onCreateView builds the views,
 * attaches the presenter, then asks for the cached sent mails before the remote ones. The
 * presenter reports back through the view callbacks here (cache loads, remote loads, load-more
 * pages, action results), and each callback changes mList and then notifies the adapter. Spam,
 * delete and move actions from the adapter may pass through a confirm dialog before reaching the
 * presenter. A success shows an undo snackbar that sends the mail back through the presenter.
 */
package com.dalvania.email.securemail.ui.mail.sent;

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
import com.dalvania.email.securemail.ui.mail.sent.adapter.SentMailAdapter;
import com.dalvania.email.securemail.ui.mail.sent.model.SentMailHelper;
import com.dalvania.email.securemail.ui.mail.sent.presenter.SentMailPresenter;
import com.dalvania.email.securemail.ui.mail.sent.view.SentMailMvpView;
import com.dalvania.email.securemail.ui.main.MainActivity;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;
import com.dalvania.email.securemail.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SentMailFragment extends MailFragment implements
        SentMailMvpView, MailAdapter.ItfMailListener {

    EmptyRecyclerView rvMails;
    EmptyView emptyView;
    TextView tvNoDataMail;

    private SentMailPresenter mSentMailPresenter;
    private SentMailAdapter mAdapter;
    private SentMailHelper mSentMailHelper;

    /**
     * The arguments bundle is always empty; nothing in this fragment reads values from it.
     */
    public static SentMailFragment newInstance() {
        SentMailFragment fragment = new SentMailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public SentMailFragment() {}

    @Override
    public String curFolderShowing() {
        // initViews copies this key into mCurrentFolder, so the base class sees this screen as the
        // sent folder.
        return "SENT";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.amz_fragment_sent_mail, container, false);
        // initViews creates mList and mAdapter before initMvp attaches the presenter, and the
        // presenter requests come last. Cache and load callbacks call mAdapter directly, so it
        // must already exist when they arrive.
        initViews(view);
        initMvp();
        loadBannerAds();
        updateCurTypeMailFilterDefault();
        // The cached list is requested first so rows can show while the remote fetch started on
        // the next line is still running.
        mSentMailPresenter.getCacheSentMail();
        mSentMailPresenter.getSentMail();
        return view;
    }

    @Override
    public void onItemMailClick(Email email) {
        super.showDetailMails(email);
    }

    @Override
    public void onAvatarClick(Email email) {
        // TODO: not apply this option for this Type Screen.
    }

    @Override
    public void getBodyMailFromRemoteSuccess(Email email) {
        // Nothing is refreshed if the list or adapter was never built.
        if (rvMails != null && mAdapter != null) {
            ((SimpleItemAnimator)rvMails.getItemAnimator()).setSupportsChangeAnimations(false);
            mAdapter.notifyDataChanged(email);
        }
    }

    @Override
    public void onRefreshSwitchNewAccount() {
        mSentMailPresenter.refreshSwitchNewAccount();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void initMvp() {
        // The helper is passed into the presenter's constructor, and attachView must run before
        // any presenter request in onCreateView.
        mSentMailHelper = new SentMailHelper();
        mSentMailPresenter = new SentMailPresenter(mSentMailHelper);
        mSentMailPresenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter and presenter are both created in onCreateView, so this cleanup runs only if
        // that happened. The adapter listener is cleared before the presenter's tasks are
        // cancelled and the presenter is detached.
        if (mAdapter != null && mSentMailPresenter != null){
            mAdapter.setItfMailListener(null);
            mSentMailPresenter.cancelAllTasks();
            mSentMailPresenter.detachView();
        }
    }

    @Override
    public void onDestroyView() {
        // onShowRefreshView(false) stops both the swipe spinner and the activity's horizontal bar
        // while the views still exist.
        onShowRefreshView(false);
        super.onDestroyView();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return rvMails;
    }

    @Override
    public void loadBannerAds() {
        // Posting to the handler runs the ad load on a later message, after onCreateView has
        // returned, and the null check covers emptyView not being set.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (emptyView != null)
                    emptyView.loadLargeNativeAds();
            }
        });
    }

    @Override
    public void onMarkMailToSpam(final Email email, final int position) {
        // A negative position, for example -1, is ignored, and no dialog or request happens.
        if (position >= 0) {
            // Any open confirm dialog is closed first, so mConfirmActionDialog only ever refers to
            // the newest dialog.
            dismissConfirmDialog();
            // Once the user has chosen never to be asked again, the mail is marked as spam
            // straight away with no dialog.
            if (mDataManager.isNeverAskAgainSpamMail()) {
                mSentMailPresenter.markEmailSpam(email, position);
            } else {
                mConfirmActionDialog = new AlertDialog.Builder(
                        new ContextThemeWrapper(context, R.style.AlertDialogDanger))
                        .setTitle(getString(R.string.title_warning))
                        .setView(viewDialogSpamMail())
                        .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mSentMailPresenter.markEmailSpam(email, position);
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
    public void onMarkEmailSpamSuccess(final Email email, final int position) {
        // The mail is removed from mList and the whole adapter is refreshed. The previous snackbar
        // is then dismissed before mSnackbar is replaced.
        removeEmailFromList(email, mList);
        mAdapter.notifyDataSetChanged();
        dismissSnackBar();
        mSnackbar = Snackbar.make(mSwipeRefresh
                , getString(R.string.msg_email_already_mark_as_spam)
                , Snackbar.LENGTH_LONG);
        mSnackbar.setAction(getString(R.string.action_undo), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSnackbar.dismiss();
                // Undo passes back the original list position given to this callback.
                mSentMailPresenter.undoEmailMarkSpam(email, position);
            }
        });
        setColorSnackBar();
        mSnackbar.show();
    }

    @Override
    public void onMoveToFolderSuccess(final Email email, final Snackbar.Callback callback) {
        removeEmailFromList(email, mList);
        super.removeEmail(email);
        mAdapter.notifyDataSetChanged();
        mSnackbar = Snackbar.make(mSwipeRefresh,
                MyTextUtils.format(getString(R.string.msg_email_already_move_to_folder) + "."
                        , getMailHelper().getFolderLabel(email.getNewFolder())),
                Snackbar.LENGTH_LONG);
        mSnackbar.setAction(getString(R.string.action_undo), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is removed before dismiss, so this undo-driven dismissal is not
                // reported to it.
                mSnackbar.removeCallback(callback);
                mSnackbar.dismiss();
                // The undo index comes from the inherited indexUndo field, because this callback
                // receives no position.
                mSentMailPresenter.undoMoveEmail(email, indexUndo);
            }
        });
        setColorSnackBar();
        // The callback is added before show, so it is told about dismissals by timeout or swipe.
        mSnackbar.addCallback(callback);
        mSnackbar.show();
    }

    /**
     * Example: a mail deleted from position 5 while the list has since dropped to 3 items is
     * inserted at index 3, which is the end of the list.
     */
    @Override
    public void onUnDoMailSuccess(final Email email, final int positionDel) {
        // positionDel is capped at mList.size(), since the list may have shrunk since the delete.
        mList.add(Math.min(positionDel, mList.size()), email);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActionWithMail(ActionWithMail actionWithMail, Email email) {
        mSentMailPresenter.onActionWithMail(actionWithMail, email);
    }

    @Override
    public void onDeleteMail(final Email email, final int positionDel) {
        // This follows the same rule as spam marking: a negative position is ignored, and the
        // dialog is skipped when the never-ask-again setting is on.
        if (positionDel >= 0) {
            dismissConfirmDialog();
            if (mDataManager.isNeverAskAgainDeleteMail()) {
                mSentMailPresenter.deleteEmail(email, positionDel);
            } else {
                mConfirmActionDialog = new AlertDialog.Builder(
                        new ContextThemeWrapper(context, R.style.AlertDialogDanger))
                        .setTitle(getString(R.string.title_warning))
                        .setView(viewDialogDeleteMail())
                        .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mSentMailPresenter.deleteEmail(email, positionDel);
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
    public void onDeleteEmailSuccess(final Email email, final int positionDel, final Snackbar.Callback mCallback) {
        removeEmailFromList(email, mList);
        mAdapter.notifyDataSetChanged();
        mSnackbar = Snackbar.make(mSwipeRefresh
                , getString(R.string.msg_email_already_move_to_trash)
                , Snackbar.LENGTH_LONG);
        mSnackbar.setAction(getString(R.string.action_undo), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's callback is detached before dismiss, so undoing the delete is not
                // reported to it as a normal dismissal.
                mSnackbar.removeCallback(mCallback);
                mSnackbar.dismiss();
                mSentMailPresenter.undoDeleteEmail(email, positionDel);
            }
        });
        setColorSnackBar();
        mSnackbar.addCallback(mCallback);
        mSnackbar.show();
    }

    @Override
    public void onMoveMailToFolder(Email email) {
        // The dialog reports the old and new folder names, and they are forwarded unchanged to the
        // presenter.
        MoveToFolderDialog moveToFolderDialog = MoveToFolderDialog.newInstance(email);
        moveToFolderDialog.setItfMoveToFolderListener(new MoveToFolderDialog.ItfMoveToFolderListener() {
            @Override
            public void onMoveToFolder(Email email, String oldFolder, String newFolder) {
                mSentMailPresenter.onMoveToFolder(email, oldFolder, newFolder);
            }
        });
        MyViewUtils.showDialogFragment(getActivity(), moveToFolderDialog, "MoveToFolderDialog");
    }

    @Override
    public void loadCacheEmails(final List<Email> emails) {
        super.loadCacheEmails(emails);
        mAdapter.notifyDataSetChanged();
        // The "getting mail from server" UI shows only when the cache came back empty and the
        // network is connected. An empty cache while offline leaves it hidden.
        emptyView.showUiGettingMailFromServer(emails.isEmpty() && isConnectNetwork());
    }

    @Override
    public void loadCacheFilterMails(final List<Email> emails) {
        // This uses the same base loader as loadCacheEmails, but a filtered cache result never
        // shows the server-loading UI.
        super.loadCacheEmails(emails);
        mAdapter.notifyDataSetChanged();
        emptyView.showUiGettingMailFromServer(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While search is showing, the search results are refreshed with false, so no remote
        // request is made.
        if (isSearchViewShowing()) {
            refreshSearchMails(false);
        } else {
            // The cache is reloaded only while the last visible row is below
            // MailHelper.MAX_MAIL_ITEMS, so a list scrolled past that point is left alone. An
            // empty list gives -1 here, so it is always reloaded.
            if (mLlManager != null && mLlManager.findLastVisibleItemPosition() < MailHelper.MAX_MAIL_ITEMS) {
                onRefreshMail(MainActivity.getCurrTypeMailFilter(), false);
            }
        }
    }

    @Override
    public void onRefreshMail(AllTypeMailDialog.TypeMailFilter typeMailFilter, boolean refreshFromRemote) {
        // The filtered cache is always reloaded. The server is asked only when refreshFromRemote
        // is true and isMailCoreSearchException rejects the filter.
        super.onRefreshMail();
        mSentMailPresenter.getCacheSentMailFilter(typeMailFilter);
        if (refreshFromRemote && !isMailCoreSearchException(typeMailFilter)) {
            onShowRefreshView(true);
            mSentMailPresenter.getSentMailFilter(typeMailFilter);
        }
    }

    @Override
    public void closeCurrentSwipeItemOpenning() {
        if (mAdapter != null)
            mAdapter.closeCurrentSwipeItemLayout();
    }

    @Override
    public void hideSnackBar() {
        dismissSnackBar();
    }

    @Override
    public void loadEmails(List<Email> emails, final TypeSaveToCache typeSaveToCache) {
        // The base class loads the emails and then calls back. On success, the whole mList is
        // saved to the cache under typeSaveToCache and the loading indicators are cleared. Any
        // exception in that work is only logged.
        super.loadEmails(emails, new DbListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                try {
                    mSentMailPresenter.saveCacheSentMail(mList, typeSaveToCache);
                    mAdapter.notifyDataSetChanged();
                    onShowRefreshView(false);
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

    @Override
    public void loadMoreMails(List<Email> emails, TypeSaveToCache typeSaveToCache) {
        // The load-more footer is removed before the page is appended, so it does not stay inside
        // the list.
        mAdapter.removeLoadMoreHolderIfExist();
        super.loadMoreMails(emails, typeSaveToCache);
        // An empty page tells the adapter there are no more mails to page in. The full mList, not
        // just the new page, is then saved to the cache.
        mAdapter.setEmptyMoreMails(emails.isEmpty());
        mSentMailPresenter.saveCacheSentMail(mList, typeSaveToCache);
        mAdapter.notifyDataSetChanged();
        onShowRefreshView(false);
    }

    @Override
    public void onEmptyMailNextPage() {
        // TODO: inherit, no need implement in this screen
    }

    @Override
    public void notAvaiableNetwork() {
        // The refresh indicators are stopped as well, so a failed request does not leave them
        // spinning.
        Utils.showToast(context, getString(R.string.msg_please_check_internet_connect));
        onShowRefreshView(false);
    }

    @Override
    public void onLoadMoreFailured() {
        // This removes the footer added by the load-more listener in initViews.
        mAdapter.removeLoadMoreItemHolder();
    }

    @Override
    public void onGetMailFailured(boolean isShowUiFailured, ErrorObj errorObj) {
        onShowRefreshView(false);
        emptyView.showUiGettingMailFromServer(false);
        // A null errorObj is logged with an empty message.
        DebugLog.D(TAG, "onGetMailFailured: " + (errorObj != null ? errorObj.getErrorMsg() : ""));
    }

    @Override
    public void handleSearch(SearchMailObj moreConditions, boolean isGetFromRemote) {
        // The base class first filters the local list through the adapter, and the server is asked
        // only when isGetFromRemote is true.
        super.search(moreConditions, mAdapter);
        if (isGetFromRemote)
            searchFromRemote(moreConditions);
    }

    @Override
    public void handleSearchFromRemote(SearchMailObj moreConditions) {
        searchFromRemote(moreConditions);
    }

    @Override
    public void searchFromRemote(SearchMailObj searchMailObj) {
        onShowRefreshView(true);
        mSentMailPresenter.searchMails(searchMailObj);
    }

    @Override
    public void onActionWithMailSuccess(ActionWithMail actionMail, Email email) {
        super.onActionWithMailSuccess(actionMail, email);
        ((SimpleItemAnimator)rvMails.getItemAnimator()).setSupportsChangeAnimations(true);
        mAdapter.notifyDataChanged(email);
    }

    @Override
    public void onActionWithMailFailure(ErrorObj errorObj) {
        // TODO: inherit, no need implement in this screen
    }

    @Override
    public void onShowRefreshView(boolean isShowing) {
        // The swipe spinner is always stopped, and only MainActivity's horizontal bar follows
        // isShowing. Under any other host activity, no indicator is shown.
        mSwipeRefresh.setRefreshing(false);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showHorizontalRefreshView(isShowing);
        }
    }

    private void initViews(View view) {
        mBtnSearchMore = view.findViewById(R.id.btn_search_more);

        mCurrentFolder = curFolderShowing();
        rvMails = view.findViewById(R.id.rv_mails);
        mSwipeRefresh =  view.findViewById(R.id.swipe_refresh_layout);
        emptyView = view.findViewById(R.id.empty_view);
        // emptyView must be assigned here, because loadBannerAds and every load callback use it.
        emptyView.loadWhiteEmptyView(true);
        tvNoDataMail = view.findViewById(R.id.tv_no_data);
        mLlManager = new MyLinearLayoutManager(context);
        mList = new ArrayList<>();
        // The adapter is built over the new mList, and its listener is this fragment, which
        // onDestroy clears again.
        mAdapter = new SentMailAdapter(context, mList);
        mAdapter.setItfMailListener(this);
        mAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The work is posted so that no adapter change happens while RecyclerView is
                // scrolling or laying out. The next page is requested only when
                // addLoadMoreItemHolder returns true.
                rvMails.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isNeedLoadMoreMails()) {
                            if (mAdapter.addLoadMoreItemHolder())
                                mSentMailPresenter.loadMoreMail();
                        }
                    }
                });
            }
        });

        rvMails.setLayoutManager(mLlManager);
        rvMails.setAdapter(mAdapter);
        rvMails.setHasFixedSize(true);
        rvMails.setEmptyView(emptyView);
        // Mails already cached by MainActivity are put into the adapter before the presenter's own
        // cache load arrives.
        getCachedMailFromMainActivity(mAdapter);
        mSwipeRefresh.setColorSchemeResources(R.color.blue, R.color.purple, R.color.green, R.color.orange);
        // The spinner starts on and is switched off by the first onShowRefreshView call from a
        // load, a failure or a no-network result.
        mSwipeRefresh.setRefreshing(true);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dismissSnackBar();
                // The pull spinner is stopped at once; remote progress shows only through the
                // activity's horizontal bar.
                mSwipeRefresh.setRefreshing(false);
                if (isSearchViewShowing()) {
                    refreshSearchMailFromRemote();
                } else {
                    // With the ALL filter, the full cache is reloaded and the server is asked
                    // again. Any other filter goes through onRefreshMail with a remote request.
                    if (AllTypeMailDialog.TypeMailFilter.ALL == MainActivity.getCurrTypeMailFilter()) {
                        mSentMailPresenter.getCacheSentMail();
                        mSentMailPresenter.getSentMail();
                    } else {
                        onRefreshMail(MainActivity.getCurrTypeMailFilter(), true);
                    }
                }
            }
        });
    }

    @Override
    public void onDeleteClick() {
        mAdapter.handleDeleteSelectedEmails();
    }

    @Override
    public MailAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public boolean handleBackPressed() {
        // The back press counts as handled only when the adapter reports that it consumed it.
        return mAdapter.handleBackPressed();
    }
}
