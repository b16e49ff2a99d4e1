package com.dalvania.email.securemail.ui.mail.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.message.MyMessage;
import com.dalvania.email.securemail.data.remote.mail.MailHelper;
import com.dalvania.email.securemail.ui.mail.ActionWithMail;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;
import com.dalvania.email.securemail.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Mail row of every MailAdapter. Sent and draft mails show their recipients instead of the
 * sender. The swipe actions behind the row report through the adapter's ItfMailListener; spam
 * mails offer no spam action.
 */
public class MailItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private MailAdapter mAdapter;
    private Email mEmail;

    SwipeLayout swipeLayout;
    View rltMain, lnlMoreAction, frmAvatar;
    CircleImageView imvAvatar;
    ImageView imvAvatarLetter, imvCheck, imvAttach, imvFlag, btnRead, btnFlag;
    TextView tvName, tvSubject, tvSnippet, tvTime;
    View btnMove, btnSpam, btnDelete;

    public MailItemHolder(View itemView, MailAdapter adapter) {
        super(itemView);
        mAdapter = adapter;
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
        rltMain = itemView.findViewById(R.id.rlt_main);
        lnlMoreAction = itemView.findViewById(R.id.lnl_more_action);
        frmAvatar = itemView.findViewById(R.id.frm_avatar);
        imvAvatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
        imvAvatarLetter = (ImageView) itemView.findViewById(R.id.imv_avatar_letter);
        imvCheck = (ImageView) itemView.findViewById(R.id.imv_check);
        imvAttach = (ImageView) itemView.findViewById(R.id.imv_attach);
        imvFlag = (ImageView) itemView.findViewById(R.id.imv_flag);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvSubject = (TextView) itemView.findViewById(R.id.tv_subject);
        tvSnippet = (TextView) itemView.findViewById(R.id.tv_snippet);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        btnRead = (ImageView) itemView.findViewById(R.id.btn_read);
        btnFlag = (ImageView) itemView.findViewById(R.id.btn_flag);
        btnMove = itemView.findViewById(R.id.btn_move);
        btnSpam = itemView.findViewById(R.id.btn_spam);
        btnDelete = itemView.findViewById(R.id.btn_delete);

        // Remembers the open row so the adapter can close it later.
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                mAdapter.mSwipeLayoutOpening = layout;
            }
        });
        MyViewUtils.setOnClickListenerForViews(this, rltMain, frmAvatar, btnRead, btnFlag, btnMove, btnSpam, btnDelete);
        rltMain.setOnLongClickListener(this);
    }

    public void bind(Email email, int position) {
        mEmail = email;
        Context context = itemView.getContext();
        String label = MailHelper.getInstance().getFolderLabel(email.getFolder());
        String name = "SENT".equals(label) || "DRAFT".equals(label) ? recipients(email) : email.getSenderAccount().getDisplayInfo();

        tvName.setText(name);
        imvAvatarLetter.setImageDrawable(null);
        MyViewUtils.loadThumbnailLetter(imvAvatarLetter, name);
        tvSubject.setText(!MyTextUtils.isEmpty(email.getSubject()) ? email.getSubject() : context.getString(R.string.msg_no_subject_mail));
        tvSnippet.setText(email.getSnippet());
        tvTime.setText(Utils.readableDate(context, email.getDateLong()));
        imvAttach.setVisibility(email.isContainAttachment() ? View.VISIBLE : View.GONE);
        imvFlag.setVisibility(email.isImportant() ? View.VISIBLE : View.GONE);

        // The action icons show the current state, as the selection menu does.
        btnRead.setImageResource(email.isUnRead() ? R.drawable.amz_ic_mark_unread : R.drawable.amz_ic_mark_read);
        btnFlag.setImageResource(email.isImportant() ? R.drawable.amz_ic_flag_blue_active_full : R.drawable.amz_ic_flag_gray_full);
        btnSpam.setVisibility("SPAM".equals(label) ? View.GONE : View.VISIBLE);

        mAdapter.setTypeface(email, tvName, tvSubject);
        mAdapter.updateBgkCardItem(position, rltMain, lnlMoreAction);
        mAdapter.bindData(imvCheck, imvAvatar, imvAvatarLetter, swipeLayout, position);
        mAdapter.mItemManger.bindView(itemView, position);
    }

    private String recipients(Email email) {
        ArrayList<String> names = new ArrayList<>();
        MyMessage message = email.getFirstMessage();
        if (message != null) {
            for (Account account : message.getToAccounts()) {
                names.add(account.getDisplayInfo());
            }
        }
        return TextUtils.join(", ", names);
    }

    @Override
    public void onClick(View view) {
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || mEmail == null) {
            return;
        }
        // A tap on an open row only closes it.
        if (view.getId() == R.id.rlt_main && swipeLayout.getOpenStatus() != SwipeLayout.Status.Close) {
            swipeLayout.close();
            return;
        }
        if (view.getId() == R.id.frm_avatar) {
            mAdapter.handleOnAvatarClick(position);
        }

        MailAdapter.ItfMailListener listener = mAdapter.mListener;
        if (listener == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.rlt_main:
                listener.onItemMailClick(mEmail);
                return;
            case R.id.frm_avatar:
                listener.onAvatarClick(mEmail);
                return;
            case R.id.btn_read:
                listener.onActionWithMail(ActionWithMail.MARK_READ, mEmail);
                break;
            case R.id.btn_flag:
                listener.onActionWithMail(ActionWithMail.MARK_FLAGGED, mEmail);
                break;
            case R.id.btn_move:
                listener.onMoveMailToFolder(mEmail);
                break;
            case R.id.btn_spam:
                listener.onMarkMailToSpam(mEmail, position);
                break;
            case R.id.btn_delete:
                listener.onDeleteMail(mEmail, position);
                break;
        }
        swipeLayout.close();
    }

    @Override
    public boolean onLongClick(View view) {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            mAdapter.onItemLongClick(position);
        }
        return true;
    }
}
