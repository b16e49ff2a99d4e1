/*
 * Shows a small filter menu near the top of the screen that lets the user pick which mails to
 * list: all, unread, flagged or with attachments. The caller passes the current filter and the
 * name of the calling screen through newInstance, and onCreate reads them back from the arguments.
 * onCreateView binds the views, hides the unread option on the draft screen, and highlights the
 * button that matches the current filter. A tap on any button reports the chosen filter to the
 * listener and then always dismisses the dialog.
 */
package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.base.BaseDialogFragment;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyViewUtils;

public class AllTypeMailDialog extends BaseDialogFragment {

    public static final String TAG = "AllTypeMailDialog";

    //region [DECLARE VAR]
    private static String CUR_TYPE_MAIL_PARAMS = "CUR_TYPE_MAIL_PARAMS";
    private static String CURR_SCREEN_FRM = "CURR_SCREEN_FRM";

    @BindDrawable(R.drawable.amz_ic_folder_active)
    Drawable icFolderActive;
    @BindDrawable(R.drawable.amz_ic_folder)
    Drawable icFolderNomal;
    @BindDrawable(R.drawable.amz_ic_unread_active)
    Drawable icUnreadActive;
    @BindDrawable(R.drawable.amz_ic_unread)
    Drawable icUnreadNomal;
    @BindDrawable(R.drawable.amz_ic_flag_blue_active_full)
    Drawable icFlagActive;
    @BindDrawable(R.drawable.amz_ic_flag_gray_full)
    Drawable icFlagNomal;
    @BindDrawable(R.drawable.amz_ic_attch_active)
    Drawable icAttachActive;
    @BindDrawable(R.drawable.amz_ic_attch)
    Drawable icAttachNomal;

    @BindView(R.id.btn_all)
    Button btnAll;
    @BindView(R.id.btn_unread)
    Button btnUnread;
    @BindView(R.id.btn_flagged)
    Button btnFlagged;
    @BindView(R.id.btn_attachment)
    Button btnAttachment;
    @BindView(R.id.div_un_read)
    View divUnread;

    private Unbinder mUnbinder;
    /**
     * Filter that was active when the dialog opened. It is used only to decide which button is
     * highlighted, and stays null if no arguments were set.
     */
    private TypeMailFilter mCurrTypeMail;
    private String mCurrScreenFrm;
    /**
     * Comes from the host context in onAttach if the host implements the interface, or from
     * setItfAllTypeMailListener. onDetach clears it, so a listener set through the setter does not
     * survive a detach.
     */
    private ItfAllTypeMailListener mListener;
    //endregion [DECLARE VAR]

    //region [CYCLE_LIFE]
    @Override
    public void onResume() {
        super.onResume();
        //wrap content, placed at the top center
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        Window w = getDialog().getWindow();
        w.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window size is set here because the dialog window exists by onResume. It wraps its
        // content and is pinned to the top centre of the screen.
        w.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    //endregion [CYCLE_LIFE]
    public static AllTypeMailDialog newInstance(TypeMailFilter curType, String curNameFrm) {
        AllTypeMailDialog fragment = new AllTypeMailDialog();
        Bundle args = new Bundle();
        // Both values are stored as Serializable; the enum can be stored this way because Java
        // enums are serializable. onCreate reads each one back with a cast.
        args.putSerializable(CUR_TYPE_MAIL_PARAMS, curType);
        args.putSerializable(CURR_SCREEN_FRM, curNameFrm);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCurrTypeMail = (TypeMailFilter) getArguments().getSerializable(CUR_TYPE_MAIL_PARAMS);
            mCurrScreenFrm = (String) getArguments().getSerializable(CURR_SCREEN_FRM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The title feature has to be requested before the content view is attached, so this comes
        // before inflation and binding.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A tap outside the dialog closes it without calling the listener, so the caller keeps its
        // current filter.
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.amz_all_type_mail_dialog, container, false);
        initViews(view);
        // Runs after initViews because it reads the button fields and drawables that ButterKnife
        // fills during binding.
        updateBackgroundAllButtons();
        return view;
    }

    @OnClick({R.id.btn_all, R.id.btn_unread, R.id.btn_flagged, R.id.btn_attachment})
    void onClick(View view) {
        // Each button maps to exactly one filter. dismiss() still runs when no listener is set, so
        // the dialog never stays open after a tap.
        switch (view.getId()) {
            case R.id.btn_all:
                if (mListener != null) {
                    mListener.onNewTypeMail(TypeMailFilter.ALL);
                }
                break;
            case R.id.btn_unread:
                if (mListener != null) {
                    mListener.onNewTypeMail(TypeMailFilter.UN_READ);
                }
                break;
            case R.id.btn_flagged:
                if (mListener != null) {
                    mListener.onNewTypeMail(TypeMailFilter.FLAGGED);
                }
                break;
            case R.id.btn_attachment:
                if (mListener != null) {
                    mListener.onNewTypeMail(TypeMailFilter.WITH_ATTACHMENTS);
                }
                break;
        }
        dismiss();
    }


    public interface ItfAllTypeMailListener {
        void onNewTypeMail(TypeMailFilter newType);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ItfAllTypeMailListener) {
            mListener = (ItfAllTypeMailListener) context;
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mUnbinder is created in initViews. Unbinding clears the button fields and detaches their
        // click listeners once the view hierarchy is gone.
        mUnbinder.unbind();
    }

    public void setItfAllTypeMailListener(ItfAllTypeMailListener listener) {
        this.mListener = listener;
    }

    public boolean isCurrScreenIsDraftFolder() {
        // Compares against the literal screen name, so a null screen name returns false.
        return "DraftMailFragment".equals(mCurrScreenFrm);
    }

    //region [PRIVATE METHOD]

    private void initViews(View view) {
        // Binding has to come first, because the draft-screen branch below uses the bound buttons
        // and divider.
        mUnbinder = ButterKnife.bind(this, view);
        DebugLog.D(TAG, "CURR: " + mCurrScreenFrm);
        if (isCurrScreenIsDraftFolder()) {
            // On the draft screen the unread button and its divider are hidden. The flagged and
            // attachment buttons then get different background selectors so the shorter list still
            // looks right.
            MyViewUtils.setVisibility(View.GONE, btnUnread, divUnread);
            btnFlagged.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.amz_retangle_white_selector));
            btnAttachment.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.amz_retangle_white_light_selector));
        }
    }

    public void setDrawableLeftButton(Button btn, boolean isFocused, Drawable drawFocused, Drawable drawNomal) {
        if (isFocused) {
            btn.setCompoundDrawablesWithIntrinsicBounds(drawFocused, null, null, null);
        } else {
            btn.setCompoundDrawablesWithIntrinsicBounds(drawNomal, null, null, null);
        }
    }

    public void setTextColorButton(Button btn, boolean isFocused) {
        if (isFocused) {
            btn.setTextColor(ContextCompat.getColor(context, R.color.blue));
        } else {
            btn.setTextColor(ContextCompat.getColor(context, R.color.black_tex_3));
        }
    }

    /**
     * Each button counts as focused only when mCurrTypeMail equals its own filter. For example,
     * UN_READ gives btnUnread blue text and icUnreadActive, and the other three buttons get
     * black_tex_3 text and their normal icons. A null filter leaves all four buttons
     * unhighlighted.
     */
    private void updateBackgroundAllButtons() {
        setTextColorButton(btnAll, mCurrTypeMail == TypeMailFilter.ALL);
        setTextColorButton(btnUnread, mCurrTypeMail == TypeMailFilter.UN_READ);
        setTextColorButton(btnFlagged, mCurrTypeMail == TypeMailFilter.FLAGGED);
        setTextColorButton(btnAttachment, mCurrTypeMail == TypeMailFilter.WITH_ATTACHMENTS);

        setDrawableLeftButton(btnAll, mCurrTypeMail == TypeMailFilter.ALL, icFolderActive, icFolderNomal);
        setDrawableLeftButton(btnUnread, mCurrTypeMail == TypeMailFilter.UN_READ, icUnreadActive, icUnreadNomal);
        setDrawableLeftButton(btnFlagged, mCurrTypeMail == TypeMailFilter.FLAGGED, icFlagActive, icFlagNomal);
        setDrawableLeftButton(btnAttachment, mCurrTypeMail == TypeMailFilter.WITH_ATTACHMENTS, icAttachActive, icAttachNomal);
    }


    //endregion [PRIVATE METHOD]

    public enum TypeMailFilter {
        ALL,
        UN_READ,
        FLAGGED,
        WITH_ATTACHMENTS;
    }

}
