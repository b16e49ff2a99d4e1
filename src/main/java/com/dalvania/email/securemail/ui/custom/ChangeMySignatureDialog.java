/*
 * Reuses BaseDialog's layout to let the user edit a signature for the current account. After the
 * parent inflates and binds the views, bindDialog sets the account email as the title, adds Cancel
 * and OK buttons, and fills in the existing signature. OK passes the entered text to
 * ChangeMySignatureListener and dismisses the dialog; Cancel only dismisses it.
 */
package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.utils.MyTextUtils;

public class ChangeMySignatureDialog extends BaseDialog {
    //region[DECLARE VAR]

    private static final String CUR_SIGNATURE = "CUR_SIGNATURE";

    public static final String TAG = "ChangeMySignatureDialog";

    private ChangeMySignatureListener mListener;
    private String mCurrSignature;
    //endregion[DECLARE VAR]

    //region[CYCLE life]
    public static ChangeMySignatureDialog newInstance(String curEmail) {
        ChangeMySignatureDialog fragment = new ChangeMySignatureDialog();
        Bundle args = new Bundle();
        // The parameter's value is stored as the signature that onCreate reads back and bindDialog
        // puts into the field.
        args.putString(CUR_SIGNATURE, curEmail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCurrSignature = getArguments().getString(CUR_SIGNATURE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that implements the interface becomes the listener. setChangeMySignatureListener
        // can replace it, and onDetach clears it.
        if (context instanceof ChangeMySignatureListener) {
            mListener = (ChangeMySignatureListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call inflates the layout and binds the views, so bindDialog has to run after
        // it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindDialog();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    //endregion[CYCLE life]

    public interface ChangeMySignatureListener {
        void changeMySignature(String newSignature);
    }

    public void setChangeMySignatureListener(ChangeMySignatureListener listener) {
        this.mListener = listener;
    }

    //region[PRIVATE METHOD]
    private void bindDialog() {
        // The title comes from AccountHelper's current account, and that account must exist when
        // the dialog is built.
        setTitle(AccountHelper.getInstance(getContext()).getCurrentAccount().getAccountEmail());
        setTextButtonLeft(getString(R.string.action_cancel));
        setTextButtonRight(getString(R.string.action_ok));
        // When the signature is empty, the field is left as the layout defines it.
        if (!MyTextUtils.isEmpty(mCurrSignature)) {
            setContent(mCurrSignature);
        }
        // This replaces any MrDialogListener set earlier, so BaseDialog's taps now close this
        // dialog.
        setMrDialogListener(new MrDialogListener() {
            @Override
            public void onClickBtnLeft() {
                dismiss();
            }

            @Override
            public void onCLickBtnRight(String strInput) {
                if (mListener != null) {
                    // The entered text is passed as it is, and may be empty. dismiss() still runs
                    // when no listener is set.
                    mListener.changeMySignature(strInput);
                }
                dismiss();
            }
        });
    }
    //endregion[PRIVATE METHOD]
}
