/*
 * A dialog that shows one account's avatar, display name and address and, when its remove button
 * is tapped, hands that account to a listener and closes. newInstance packs the account and a
 * vertical offset into the arguments, and onCreate reads them back. onCreateView builds the views
 * and onResume places the window. The listener comes from the host context on attach or from the
 * setter, and is dropped on detach.
 */
package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.ui.base.BaseDialogFragment;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class RemoveInputMailDialog extends BaseDialogFragment {

    public static final String TAG = "RemoveInputMailDialog";


    @BindView(R.id.tv_full_name)
    TextView tvDisplayName;

    @BindView(R.id.img_avatar)
    CircleImageView imgAvatar;

    @BindView(R.id.imv_avatar_letter)
    ImageView imvLetter;

    @BindView(R.id.tv_email_address)
    TextView tvEmailAdress;

    private static final String CURRENT_EMAIL_ACCOUNT = "CURRENT_EMAIL_ACCOUNT";

    private Account mCurAccount;

    private int mPositionY;

    private Unbinder mUnbinder;

    private ItfRemoveInputMailListener mListener;

    /**
     * Use this instead of the constructor so the account and offset survive fragment re-creation
     * through the arguments bundle.
     */
    public static RemoveInputMailDialog newInstance(Account account, int posY) {
        RemoveInputMailDialog fragment = new RemoveInputMailDialog();
        Bundle args = new Bundle();
        args.putSerializable(CURRENT_EMAIL_ACCOUNT, account);
        args.putInt("POSITION_Y", posY);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCurAccount = (Account) getArguments().getSerializable(CURRENT_EMAIL_ACCOUNT);
            mPositionY = getArguments().getInt("POSITION_Y");
        }
    }

    @Override
    public void onResume() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = getDialog().getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        // With TOP gravity, lp.y is an offset from the top edge, so a posY of 300 puts the dialog
        // 300 pixels down, centred horizontally.
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.y = mPositionY;

        window.setAttributes(lp);

        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set, which is why it
        // happens here, before inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        View v = inflater.inflate(R.layout.amz_remove_input_mail_dialog, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that implements the callback becomes the listener here, replacing any listener
        // set earlier through the setter.
        if (context instanceof ItfRemoveInputMailListener) {
            mListener = (ItfRemoveInputMailListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @OnClick({R.id.btn_remove})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_remove:
                // Dismissal happens whether or not a listener was there to receive the account.
                if (mListener != null) {
                    mListener.removeAccount(mCurAccount);
                }
                dismiss();
                break;
        }
    }

    /**
     * onDetach clears a listener set here. Attaching to a host that implements the interface also
     * replaces it, so set it after the dialog is attached.
     */
    public void setItfRemoveInputMailListener(ItfRemoveInputMailListener listener) {
        mListener = listener;
    }

    private void initViews(View view) {
        // The returned unbinder is released in onDestroyView, so binding happens once per created
        // view.
        mUnbinder = ButterKnife.bind(this, view);

        // A non-empty thumbnail URL hides the letter image and loads the photo. Otherwise the
        // letter thumbnail is built from the display info.
        if (!MyTextUtils.isEmpty(mCurAccount.getThumbnailUrl())) {
            imvLetter.setVisibility(View.GONE);
            MyViewUtils.loadPhotoWithPicasso(getContext(), mCurAccount.getThumbnailUrl(), imgAvatar);
        } else {
            MyViewUtils.loadThumbnailLetter(imvLetter, mCurAccount.getDisplayInfo());
        }
        DebugLog.D(TAG, "INFO_ACC: " + mCurAccount.getDisplayInfo() + "|" + mCurAccount.getAccountEmail());
        tvDisplayName.setText(mCurAccount.getDisplayInfo());
        MyViewUtils.setTransformationMethodForTv(tvDisplayName, tvEmailAdress);
        tvEmailAdress.setText(mCurAccount.getAccountEmail());
    }

    public interface ItfRemoveInputMailListener {
        void removeAccount(Account account);
    }
}
