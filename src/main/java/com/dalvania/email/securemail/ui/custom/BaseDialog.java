/*
 * Gives a reusable dialog fragment with a title, an editable text field and a left and a right
 * button. Callers or subclasses shape it through the setters, which touch the bound views and so
 * only work after onCreateView has run. Button taps go to MrDialogListener, and the right button
 * also passes the current text of the field. The window is resized on every resume to span the
 * display width.
 */
package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.utils.DebugLog;

/**
 * Dialog with 2 type: select one choce, input(optional)
 */
public class BaseDialog extends DialogFragment {

    //region [DECLARE VAR]
    private static final String TAG = "BaseDialog";

    /**
     * Set in onAttach and null before that.
     */
    public Context context;
    @BindView(R.id.btn_left)
    Button btnLeft;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.edt_content)
    EditText edtContent;
    @BindView(R.id.tv_title)
    TextView tvTile;
    /**
     * Set only through setMrDialogListener and cleared in onDetach. Without it, the button taps do
     * nothing.
     */
    private MrDialogListener mListener;

    //region [CYCLE_LIFE]
    public static BaseDialog newInstance() {
        BaseDialog fragment = new BaseDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setSizeOfDialog();
    }
    //endregion [CYCLE_LIFE]

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A tap outside does not dismiss this dialog. setCanceledOnTouchOutside can change that
        // once the dialog exists.
        getDialog().setCanceledOnTouchOutside(false);
        View v = inflater.inflate(R.layout.amz_dialog_base, container, false);
        // The views are bound before returning, so a subclass calling super.onCreateView can use
        // the setters straight away.
        bindViews(v);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @OnClick({R.id.btn_left, R.id.btn_right})
    void onClick(View view) {
        // Neither branch dismisses the dialog; closing it is left to the listener. The right
        // button sends the field's text as a String, which is "" when the field is empty.
        switch (view.getId()) {
            case R.id.btn_left:
                if (mListener != null) {
                    mListener.onClickBtnLeft();
                }
                break;
            case R.id.btn_right:
                if (mListener != null) {
                    mListener.onCLickBtnRight(edtContent.getText().toString());
                }
                break;
        }
    }

    public void onClickRight() {

    }

    /**
     * Fires the same callback as tapping the left button, without needing a view.
     */
    public void onClickLeft() {
        if (mListener != null) {
            mListener.onClickBtnLeft();
        }
    }

    public void setCanceledOnTouchOutside(boolean show) {
        // getDialog() is only available once the dialog has been created, so this is meant for use
        // after onCreate.
        getDialog().setCanceledOnTouchOutside(show);
    }

    // region[BINDVIEWS]
    private void bindViews(View view) {
        DebugLog.D(TAG, "bindview");
        ButterKnife.bind(this,view);
    }
    // endregion[BINDVIEWS]

    //region [PRIVATE_METHOD]
    public void setSizeOfDialog() {
        // The window takes the full display width in pixels, wraps its content vertically and is
        // centred. For example, a 1080 px wide display gives a 1080 x wrap_content window. Because
        // onResume calls this, it is applied again on every resume.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        Window w = getDialog().getWindow();
        w.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        w.setGravity(Gravity.CENTER);
    }

    public void setTitle(String strTitle) {
        tvTile.setText(strTitle);
    }

    public void showButtonLeft(boolean isShow) {
        btnLeft.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showButtonRight(boolean isShow) {
        btnRight.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setInputTypeEdtContent(int inputType) {
        try {
            edtContent.setInputType(inputType);
        } catch (Exception e) {

        }
    }

    public void setTextButtonRight(String strRightText) {
        // Setting the text also makes the button visible, so callers do not need a separate
        // showButtonRight call.
        showButtonRight(true);
        btnRight.setText(strRightText);
    }

    public void setTextButtonLeft(String strLeftText) {
        showButtonLeft(true);
        btnLeft.setText(strLeftText);
    }

    public void setHint(String hint) {
        edtContent.setHint(hint);
    }

    public void setContent(String content) {
        edtContent.setText(content);
        // Moving the cursor is posted so that it runs after the new text has been applied. For
        // example, the content "abc" puts the cursor at position 3, the end of the text.
        edtContent.post(new Runnable() {
            @Override
            public void run() {
                edtContent.setSelection(edtContent.length());
            }
        });
    }
    //endregion [PRIVATE_METHOD]

    public void setMrDialogListener(MrDialogListener listener) {
        this.mListener = listener;
    }

    public interface MrDialogListener {

        void onClickBtnLeft();

        void onCLickBtnRight(String strInput);
    }
}
