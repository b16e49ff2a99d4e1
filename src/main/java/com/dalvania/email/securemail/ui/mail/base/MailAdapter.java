/*
 * Backs a swipeable RecyclerView of Email rows. Rows whose type is LOAD_MORE get a LoadMoreHolder;
 * every other row gets a MailItemHolder built with this adapter. Multi-select is kept as a set of
 * adapter positions, shared by row binding, long click, avatar click and the bulk delete, mark and
 * move actions, and every change to it is posted on EventBus. Paging runs in a loop: binding the
 * last row calls OnLoadMoreListener, and the caller adds or removes the footer row through
 * addLoadMoreItemHolder and removeLoadMoreItemHolder. Bulk actions call MailcoreHelper for each
 * valid selected position, drop affected rows from the highest index down, then clear the
 * selection.
 */
package com.dalvania.email.securemail.ui.mail.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.remote.mail.MailHelper;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreHelper;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.mail.ActionWithMail;
import com.dalvania.email.securemail.ui.mail.view.LoadMoreHolder;
import com.dalvania.email.securemail.ui.mail.view.TypeItemViewHolder;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.DialogUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;
import com.dalvania.email.securemail.utils.NetworkUtil;
import com.dalvania.email.securemail.utils.ToastUtils;
import com.dalvania.email.securemail.utils.ValidateUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter for the mail list. It supports multi-select by adapter position and a trailing footer
 * row of type LOAD_MORE that shows loading more. Every mail row is a MailItemHolder.
 */
public class MailAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> implements TypeItemViewHolder {
    /**
     * Taken from the runtime class, so subclasses log under their own name.
     */
    public final String TAG = getClass().getSimpleName();

    /*Mark check when delete many mails*/
    public ImageView mIconCheck;

    /**
     * Receiver for per-mail actions, set through setItfMailListener; stays null until that is
     * called.
     */
    protected ItfMailListener mListener;

    /**
     * Swipe row recorded as open; closeCurrentSwipeItemLayout closes it and resets it to null, so
     * a second call does nothing.
     */
    protected SwipeLayout mSwipeLayoutOpening;

    protected Context mContext;
    /*Value all mails in Recyclerview*/
    protected ArrayList<Email> mList;
    protected OnLoadMoreListener mLoadMoreListener;
    /**
     * onBindViewHolder asks for the next page only while this is false and mIsMoreDataAvailable is
     * true.
     */
    protected boolean mIsLoading = false;
    protected boolean mIsMoreDataAvailable = true;
    /**
     * When true, addLoadMoreItemHolder refuses to append the footer row.
     */
    protected boolean isEmptyMoreMails;
    protected int mIndexOfMailSelect = -1;

    /**
     * Positions, not mails, are stored, so they go stale when rows shift; bulk actions clear the
     * set afterwards. The object posted on EventBus is this same set, not a copy.
     */
    protected HashSet<Integer> mSelectedPositions = new HashSet<>();

    /**
     * The list is kept by reference and the adapter adds and removes footer and mail rows in it,
     * so the caller's list changes too.
     */
    public MailAdapter(Context context, ArrayList<Email> list) {
        this.mContext = context;
        this.mList = list;
        isEmptyMoreMails = false;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which reads the Email's own type.
        if (viewType == LOAD_MORE) {
            return new LoadMoreHolder(LayoutInflater.from(mContext).inflate(R.layout.amz_item_load_more, parent, false));
        }
        return new MailItemHolder(LayoutInflater.from(mContext).inflate(R.layout.amz_item_mail, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DebugLog.logD("MailAdapter onBindViewHolder ", position);
        // Footer rows need no data; only mail rows are bound with their Email and position.
        if (viewHolder instanceof MailItemHolder) {
            ((MailItemHolder) viewHolder).bind(mList.get(position), position);
        }
        // Binding the last row asks for the next page; addLoadMoreItemHolder stops repeats.
        if (position == getItemCount() - 1 && mIsMoreDataAvailable && !mIsLoading && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Swiping is turned off on every row while anything is selected. A selected row shows the
     * check icon in place of both avatar views, e.g. with {2} selected, row 2 shows the check and
     * row 3 shows avatars but cannot swipe.
     */
    public void bindData(final ImageView iconCheck, CircleImageView imvAvatar, ImageView imvAvatarLetter, SwipeLayout swipeLayout, int position) {
        DebugLog.logD("MailAdapter bindData ", position);
        if (!mSelectedPositions.isEmpty()) {
            swipeLayout.setSwipeEnabled(false);
        } else {
            swipeLayout.setSwipeEnabled(true);
        }
        if (mSelectedPositions.contains(position)) {
            /*If position contains mail -> active icon check, disable imvAvatar and avatar letter*/
            iconCheck.setVisibility(View.VISIBLE);
            imvAvatar.setVisibility(View.INVISIBLE);
            imvAvatarLetter.setVisibility(View.INVISIBLE);
        } else {
            iconCheck.setVisibility(View.INVISIBLE);
            imvAvatar.setVisibility(View.VISIBLE);
            imvAvatarLetter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows; the footer, when present, is an element of mList and so
        // is counted.
        return mList != null ? mList.size() : 0;
    }


    @Override
    public int getSwipeLayoutResourceId(int i) {
        // The same swipe layout id is used for every row, whatever its view type.
        return R.id.swipe_layout;
    }


    /**
     * Closes the row whose swipe menu was recorded as open in mSwipeLayoutOpening.
     */
    public void closeCurrentSwipeItemLayout() {
        if (mSwipeLayoutOpening != null) {
            mSwipeLayoutOpening.close();
            mSwipeLayoutOpening = null;
        }
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        mIsMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Looks the row up by equality or id; a mail not in the list causes no notification, and any
     * exception from notifyItemChanged is logged and dropped.
     */
    public void notifyDataChanged(Email email) {
        int index = indexOfMail(email);
        if (index >= 0 && index < mList.size()) {
            try {
                notifyItemChanged(index);
            } catch (Exception e) {
                DebugLog.D(TAG, "notifyDataChanged error: " + e.getMessage());
            }
        }
    }

    public void setEmptyMoreMails(boolean emptyMoreMails) {
        isEmptyMoreMails = emptyMoreMails;
    }

    /**
     * Tries List.indexOf first, then falls back to a scan that compares ids and skips null rows.
     * It returns -1 when nothing matches, and also when the scan throws (for example a null id on
     * the searched mail), since the error is logged and index keeps -1.
     */
    public int indexOfMail(Email email) {
        int index = -1;
        try {
            index = mList.indexOf(email);
            if (index < 0) {
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i) == null) {
                        continue;
                    }
                    if (email.getId().equals(mList.get(i).getId())) {
                        index = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.D(TAG, "indexOfMail error: " + e.getMessage());
        }

        return index;
    }

    /**
     * Selected rows get the dark drawable; other rows alternate by parity, e.g. positions 0 and 2
     * get the light drawable and 1 and 3 the white one. Both views always share one drawable.
     */
    protected void updateBgkCardItem(int position, View rltMain, View lnlMoreAction) {
        if (mSelectedPositions.contains(position)) {
            MyViewUtils.setBackgroundDrawableViews(R.drawable.amz_retangle_dark_selector, rltMain, lnlMoreAction);
        } else {
            if (position % 2 == 0)
                MyViewUtils.setBackgroundDrawableViews(R.drawable.amz_retangle_white_light_selector, rltMain, lnlMoreAction);
            else
                MyViewUtils.setBackgroundDrawableViews(R.drawable.amz_retangle_white_selector, rltMain, lnlMoreAction);
        }
    }

    /**
     * Returns true only when it appended the footer. Offline or after setEmptyMoreMails(true) it
     * does nothing. The list must hold at least MailHelper.MAX_MAIL_ITEMS rows, and the last row
     * must not already be a footer, so repeated calls add at most one; with size 20 and a limit of
     * 20, the footer lands at index 20.
     */
    public boolean addLoadMoreItemHolder() {
        boolean isAdded = false;
        DebugLog.logD("addLoadMoreItemHolder 1");
        if (!NetworkUtil.isConnectInternet(mContext) || isEmptyMoreMails) {
            return false;
        }
        DebugLog.logD("addLoadMoreItemHolder 2");
        if (mList != null && mList.size() >= MailHelper.MAX_MAIL_ITEMS) {
            DebugLog.logD("addLoadMoreItemHolder 3");
            int indexLastItem = mList.size() - 1;
            if (mList.get(indexLastItem).getType() != LOAD_MORE) {
                mList.add(new Email(LOAD_MORE));
                notifyMailItemInserted(indexLastItem + 1);
                isAdded = true;
                DebugLog.logD("addLoadMoreItemHolder 4");
            }
        }

        return isAdded;
    }

    /**
     * Called after the add, so the index must name an existing element; exceptions from the
     * notification are dropped.
     */
    private void notifyMailItemInserted(int index) {
        if (index >= 0 && index < mList.size()) {
            try {
                notifyItemInserted(index);
            } catch (Exception e) {
            }
        }
    }

    private void notifyMailItemRemoved(int index) {
        // The element is already gone when this runs, so the index may equal the new size, e.g.
        // removing the last of 5 rows leaves size 4 and index 4.
        if (index >= 0 && index <= mList.size()) {
            try {
                notifyItemRemoved(index);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Removes the footer only when it is the last row, and notifies the RecyclerView of that
     * single removal.
     */
    public void removeLoadMoreItemHolder() {
        if (mList == null || mList.isEmpty()) {
            return;
        }

        int indexLastItem = mList.size() - 1;
        if (mList.get(indexLastItem).getType() == LOAD_MORE) {
            mList.remove(indexLastItem);
            notifyMailItemRemoved(indexLastItem);
        }
    }

    /**
     * Same removal as removeLoadMoreItemHolder but without any notification, so the RecyclerView
     * is not told until the caller issues one.
     */
    public void removeLoadMoreHolderIfExist() {
        if (mList != null && !mList.isEmpty()
                && mList.get(mList.size() - 1).getType() == LOAD_MORE) { //Show footer is loading
            mList.remove(mList.size() - 1);

        }
    }

    public void setLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list yields ITEM_MAIL; otherwise the row's own type decides between footer and
        // mail.
        return ValidateUtils.isNotEmpty(mList) && mList.get(position).getType() == LOAD_MORE ? LOAD_MORE : ITEM_MAIL;
    }

    /**
     * Returns false in this class; subclasses may override it per position.
     */
    protected boolean isNeedShowBannerAds(int position) {
        return false;
    }

    public void setItfMailListener(ItfMailListener itfMailListener) {
        mListener = itfMailListener;
    }

    /**
     * Unread mails render bold, read ones normal; a null mail leaves the views untouched.
     */
    protected void setTypeface(Email email, TextView... textViews) {
        if (email == null) {
            return;
        }

        for (TextView textView : textViews) {
            textView.setTypeface(null, email.isUnRead() ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /**
     * Starts selection with the long-clicked mail if nothing is selected yet
     *
     * @param position position of mail in list
     */
    public void onItemLongClick(int position) {
        // A long click only starts a selection; once something is selected, it does nothing and
        // toggling goes through handleOnAvatarClick.
        if (mSelectedPositions.isEmpty()) {
            mSelectedPositions.add(position);
            notifySelectedChange();
        }
    }

    /**
     * Update all data
     */
    private void notifySelectedChange() {
        // A full refresh is needed because every row's swipe state and check icon depend on
        // whether the set is empty.
        notifyDataSetChanged();
        EventBus.getDefault().post(mSelectedPositions);
    }

    /**
     * User click on imvAvatar or avatar letter, toggles selection of the mail
     *
     * @return always true
     */
    public boolean handleOnAvatarClick(final int position) {
        DebugLog.logD("handleOnAvatarClick ", position);
        if (mSelectedPositions.contains(position)) {
            mSelectedPositions.remove(position);
        } else {
            mSelectedPositions.add(position);
        }
        // update View
        if (mSelectedPositions.isEmpty() || (mSelectedPositions.size() == 1 && mSelectedPositions.contains(position))) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(position);
        }

        EventBus.getDefault().post(mSelectedPositions);
        return true;
    }

    /**
     * @param folderLabel Label folder.
     *                    Ex: INBOX,  SPAM
     */
    public void handleMovingSelectedEmails(final String folderLabel) {
        // With no current account, no dialog is shown. The message has a single or a many form
        // chosen by selection count, and the move runs only when the dialog is confirmed.
        final Account account = AccountHelper.getInstance(mContext).getCurrentAccount();
        if (account != null) {
            int messageRes = mSelectedPositions.size() == 1 ? R.string.msg_mark_this_mail_spam : R.string.msg_mark_as_spam_many_emails;
            DialogUtils.showConfirmDialog(mContext, messageRes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    moveSelectedEmails(folderLabel);
                }
            });
        }
    }


    /**
     * Show dialog warning to confirm delete selected mails
     */
    public void handleDeleteSelectedEmails() {
        // An empty selection only shows a toast; otherwise the deletion waits for the user to
        // confirm the dialog.
        if (mSelectedPositions.isEmpty()) {
            ToastUtils.show(mContext.getString(R.string.msg_choose_at_least_one_mail_for_delete));
        } else {
            final Account account = AccountHelper.getInstance(mContext).getCurrentAccount();
            if (account != null) {
                int messageRes = mSelectedPositions.size() == 1 ? R.string.msg_delete_one_email : R.string.msg_delete_many_emails;
                DialogUtils.showConfirmDialog(mContext, messageRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSelectedEmails();
                    }
                });
            }
        }
    }

    protected boolean indexOutOfBound(int index) {
        return (index < 0 || index >= mList.size());
    }

    protected void deleteSelectedEmails() {
        final Account account = AccountHelper.getInstance(mContext).getCurrentAccount();
        if (account != null) {
            Email email;
            ArrayList<Integer> ids = new ArrayList<>();
            for (Integer i : mSelectedPositions) {
                if (!indexOutOfBound(i)) {
                    email = mList.get(i);
                    // Mails already in the folder labelled TRASH are deleted for good; others are
                    // moved there. Callbacks are null, so the rows are dropped locally without
                    // waiting for the server.
                    if ("TRASH".equalsIgnoreCase(account.getFolderLabel(email.getFolder()))) {
                        // delete permanently
                        MailcoreHelper.getInstance().deleteEmail(mList.get(i), mList.get(i).getFolder(), null);
                    } else {
                        //  move to trash
                        MailcoreHelper.getInstance().moveEmail(email, email.getFolder(), "TRASH", null);
                    }
                    // Add to data delete
                    ids.add(i);
                }
            }

            // Rows are removed from the highest index down so earlier removals do not shift later
            // ones; with {2, 5}, removing 2 first would move old row 6 to 5. The int loop variable
            // makes remove take an index rather than an object.
            Collections.sort(ids, Collections.reverseOrder());
            for (int i : ids) {
                mList.remove(i);
            }
            notifyOnActionWithMultiEmailSuccess();
        }
    }

    /**
     * Update flag for many mails
     *
     * @param mailFlag flag to mark
     * @param isActive active or not active
     */
    public void markSelectedEmails(int mailFlag, boolean isActive) {
        // Only flags change here, so no rows are removed; the selection is still cleared and the
        // list redrawn.
        final Account account = AccountHelper.getInstance(mContext).getCurrentAccount();
        if (account != null) {
            Email email;
            ArrayList<Integer> ids = new ArrayList<>();
            for (Integer i : mSelectedPositions) {
                if (!indexOutOfBound(i)) {
                    email = mList.get(i);
                    //mark email
                    MailcoreHelper.getInstance().markEmail(email, mailFlag, isActive, null);
                    ids.add(i);
                }
            }

            Collections.sort(ids, Collections.reverseOrder());
            notifyOnActionWithMultiEmailSuccess();
        }
    }

    /**
     * Moving selected mails to new folder
     *
     * @param newFolder folder name want to move to
     */
    public void moveSelectedEmails(String newFolder) {
        // Works like deleteSelectedEmails but sends every valid selected mail to newFolder.
        final Account account = AccountHelper.getInstance(mContext).getCurrentAccount();
        if (account != null) {
            Email email;
            ArrayList<Integer> ids = new ArrayList<>();
            for (Integer i : mSelectedPositions) {
                if (!indexOutOfBound(i)) {
                    email = mList.get(i);
                    // move email to folder
                    MailcoreHelper.getInstance().moveEmail(email, email.getFolder(), newFolder, null);
                    ids.add(i);
                }
            }

            Collections.sort(ids, Collections.reverseOrder());
            for (int i : ids) {
                mList.remove(i);
            }
            notifyOnActionWithMultiEmailSuccess();
        }
    }

    /**
     * HashSet order is unspecified, so with several selections the returned mail is arbitrary.
     * With nothing selected it returns a new empty Email instead of null.
     */
    public Email getFirstSelectedEmail() {
        if (ValidateUtils.isNotEmpty(mList) && mSelectedPositions != null && !mSelectedPositions.isEmpty()) {
            int index = mSelectedPositions.iterator().next();
            return mList.get(index);
        }

        return new Email();
    }

    /**
     * Posting the now-empty set tells subscribers the selection ended, and the full refresh
     * restores swipe and avatars on all rows.
     */
    private void notifyOnActionWithMultiEmailSuccess() {
        mSelectedPositions.clear();
        EventBus.getDefault().post(mSelectedPositions);
        notifyDataSetChanged();
    }

    /**
     * Returns the live set, so changes made by the caller affect the adapter directly.
     */
    public HashSet<Integer> getSelectedPositions() {
        return mSelectedPositions;
    }

    /**
     * Returns true when a selection existed and was cleared, meaning the back press was consumed
     * here.
     */
    public boolean handleBackPressed() {
        boolean hasOption = false;
        if (!mSelectedPositions.isEmpty()) {
            hasOption = true;
            mSelectedPositions.clear();
            notifyDataSetChanged();
        }
        return hasOption;
    }

    public interface ItfMailListener {
        void onItemMailClick(Email email);

        void onAvatarClick(Email email);

        void onActionWithMail(ActionWithMail action, Email email);

        void onDeleteMail(Email email, int position);

        void onMarkMailToSpam(Email email, int position);

        void onMoveMailToFolder(Email email);

    }
}
