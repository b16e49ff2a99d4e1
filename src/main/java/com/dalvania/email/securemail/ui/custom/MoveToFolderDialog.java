/*
 * A dialog fragment offers buttons for moving an email to another folder and reports the chosen
 * target through a listener. The email is stored as a serialized argument and read back in
 * onCreate. When the views are built, the email's folder is mapped to a label, and that label
 * decides which buttons and dividers are hidden and how the remaining buttons are styled. A tap
 * passes the email, that label and a fixed target name to the listener, then dismisses the dialog.
 * The listener comes from the host context in onAttach or from the setter, and is cleared in
 * onDetach.
 */
package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.base.BaseDialogFragment;
import com.dalvania.email.securemail.utils.MyViewUtils;

public class MoveToFolderDialog extends BaseDialogFragment {

    public static final String TAG = "MoveToFolderDialog";

    /**
     * Bundle key under which newInstance stores the email and onCreate reads it back.
     */
    private static final String KEY_EMAIL = "MoveToFolderDialog";

    @BindView(R.id.btn_inbox)
    Button btnInbox;

    @BindView(R.id.div_inbox)
    View divInbox;

    @BindView(R.id.btn_spam)
    Button btnSpam;

    @BindView(R.id.div_spam)
    View divSpam;

    @BindView(R.id.btn_sent)
    Button btnSent;

    @BindView(R.id.div_sent)
    View divSent;

    @BindView(R.id.btn_trash)
    Button btnTrash;

    @BindView(R.id.div_trash)
    View divTrash;

    @BindView(R.id.btn_draft)
    Button btnDraft;

    @BindView(R.id.div_draft)
    View divDraft;

    private Unbinder mUnbinder;

    /**
     * Label of the email's folder for the current account, set in initViews. It is compared with
     * the same uppercase names the buttons send, and is passed to the listener as currFolder.
     */
    private String mCurrFolder;

    private Email mEmail;

    public interface ItfMoveToFolderListener {
        void onMoveToFolder(Email email, String currFolder, String toFolder);
    }

    private ItfMoveToFolderListener mListener;

    public MoveToFolderDialog() {
    }

    /**
     * Wraps the folder name in an otherwise empty Email, so the dialog can be opened for a folder
     * without a particular message. The listener then receives that bare email.
     */
    public static MoveToFolderDialog newInstance(String currentFolder) {
        Email email = new Email();
        email.setFolder(currentFolder);
        return newInstance(email);
    }

    public static MoveToFolderDialog newInstance(Email email) {
        MoveToFolderDialog fragment = new MoveToFolderDialog();
        Bundle args = new Bundle();
        // Arguments are kept by the framework across fragment recreation, so the email survives a
        // configuration change.
        args.putSerializable(KEY_EMAIL, email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews dereferences mEmail, so the dialog has to be created through newInstance for
        // the arguments to exist.
        if (getArguments() != null) {
            mEmail = (Email) getArguments().getSerializable(KEY_EMAIL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window.requestFeature must run before content is added, so the title bar is removed
        // here, before inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.amz_move_to_folder_dialog, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that implements the interface becomes the listener automatically.
        // Otherwise a listener set through setItfMoveToFolderListener is kept.
        if (context instanceof MoveToFolderDialog.ItfMoveToFolderListener) {
            mListener = (MoveToFolderDialog.ItfMoveToFolderListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the dialog from calling into a detached host. Later taps
        // only dismiss.
        mListener = null;
    }

    @OnClick({
            R.id.btn_inbox,
            R.id.btn_trash,
            R.id.btn_sent,
            R.id.btn_draft,
            R.id.btn_spam})
    void onClick(View view) {
        // A second rapid tap is ignored entirely, so the listener fires once and dismiss is not
        // repeated.
        if (!MyViewUtils.isFastDoubleClick()) {
            // Each button maps to a fixed uppercase folder name, the same strings initViews
            // compares against mCurrFolder.
            switch (view.getId()) {
                case R.id.btn_inbox:
                    if (mListener != null) {
                        mListener.onMoveToFolder(mEmail, mCurrFolder, "INBOX");
                    }
                    break;
                case R.id.btn_trash:
                    if (mListener != null) {
                        mListener.onMoveToFolder(mEmail, mCurrFolder, "TRASH");
                    }
                    break;
                case R.id.btn_sent:
                    if (mListener != null) {
                        mListener.onMoveToFolder(mEmail, mCurrFolder, "SENT");
                    }
                    break;
                case R.id.btn_draft:
                    if (mListener != null) {
                        mListener.onMoveToFolder(mEmail, mCurrFolder, "DRAFT");
                    }
                    break;
                case R.id.btn_spam:
                    if (mListener != null) {
                        mListener.onMoveToFolder(mEmail, mCurrFolder, "SPAM");
                    }
                    break;
            }
            // Runs whether or not a listener is set, so every accepted tap closes the dialog.
            dismiss();
        }
    }

    /**
     * A listener set here is cleared again in onDetach.
     */
    public void setItfMoveToFolderListener(MoveToFolderDialog.ItfMoveToFolderListener listener) {
        mListener = listener;
    }

    private void initViews(View view) {
        mUnbinder = ButterKnife.bind(this, view);
        // The branches below only match when this label equals one of the uppercase names the
        // buttons send.
        mCurrFolder = AccountHelper.getInstance(getContext())
                .getCurrentAccount()
                .getFolderLabel(mEmail.getFolder());

        // The draft target is hidden for every folder, before the per-folder rules run.
        MyViewUtils.setVisibility(View.GONE, btnDraft, divDraft);

        // Each branch hides the current folder's button plus targets not offered from it, then
        // restyles what stays. For example, from SENT or DRAFT only Trash remains; from SPAM,
        // Inbox and Trash remain; from TRASH, Inbox, Spam and Sent remain; any other label leaves
        // every button except Draft visible.
        if ("INBOX".equals(mCurrFolder)) {
            MyViewUtils.setVisibility(View.GONE, btnInbox, divInbox, btnSent, divSent);

            MyViewUtils.setBackgroundDrawableViews(R.drawable.amz_retangle_white_light_selector, btnSent, btnSpam);
            MyViewUtils.setBackgroundDrawableViews(R.drawable.amz_retangle_white_selector, btnDraft, btnTrash);

        } else if ("SENT".equals(mCurrFolder)) {
            MyViewUtils.setVisibility(View.GONE, btnSent, divSent, btnSpam, divSpam, btnInbox, divInbox);
            MyViewUtils.setBackgroundDrawableViews(R.drawable.amz_retangle_white_light_selector, btnTrash);
            MyViewUtils.setBackgroundDrawableViews(R.drawable.amz_retangle_white_selector, btnDraft);

        } else if ("DRAFT".equals(mCurrFolder)) {
            MyViewUtils.setVisibility(View.GONE, btnSpam, divSpam, btnSent, divSent, btnInbox, divInbox);
            MyViewUtils.setBackgroundDrawableViews(R.drawable.amz_retangle_white_light_selector, btnTrash);

        } else if ("SPAM".equals(mCurrFolder)) {
            MyViewUtils.setVisibility(View.GONE, btnSpam, divSpam, btnSent, divSent);
            MyViewUtils.setBackgroundDrawableViews(R.drawable.amz_retangle_white_selector, btnTrash);

        } else if ("TRASH".equals(mCurrFolder)) {
            MyViewUtils.setVisibility(View.GONE, btnTrash, divTrash);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mUnbinder is assigned only in initViews, so this relies on onCreateView having run for
        // this view.
        mUnbinder.unbind();
    }
}
