/*
 * Second setup page, where the user enters the restore email that the forgot-password flow later
 * sends codes to. The field is prefilled with the current account's email. Submit validates the
 * input. A well-formed email, or an empty one the user confirms in a dialog, is saved through the
 * data manager, and then SetupActivity.goToNextStep runs; from this last page that completes
 * setup. A badly formed email shows a toast and the page stays open.
 */
package com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.grandaccess;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.DataManager;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.applock.setup.setup.SetupActivity;
import com.dalvania.email.securemail.ui.base.BaseFragment;
import com.dalvania.email.securemail.utils.DialogUtils;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;
import com.dalvania.email.securemail.utils.Utils;
import com.dalvania.email.securemail.utils.ValidateUtils;

public class GrandAccessFragment extends BaseFragment implements View.OnClickListener {

    /**
     * ButterKnife.bind in initView sets this and fills the bound views; onDestroyView releases the
     * bindings with it.
     */
    private Unbinder unbinder;
    @BindView(R.id.edt_email)
    EditText edtEmail;
    @BindView(R.id.tv_email_to_reset_pass)
    TextView tvEmailToResetPass;

    private DataManager mDataManager;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.amz_fragment_grand_access, container, false);
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @OnClick(R.id.layout_submit)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_submit:
                onClickSubmit();
                break;
        }
    }

    private void onClickSubmit() {
        String email = edtEmail.getText().toString();
        if (validate(email)) {
            gotoNextStep(email);
        }
    }

    /**
     * Returns true only for a non-empty address that ValidateUtils.isEmailFormat accepts. For
     * empty input it returns false at once. The dialog's confirm callback then saves the empty
     * string and advances later, outside onClickSubmit.
     */
    private boolean validate(final String email) {
        boolean isValid = false;
        if (MyTextUtils.isEmpty(email)) {
            DialogUtils.showConfirmDialog(getActivity(), R.string.warning_email_not_input, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    gotoNextStep(email);
                }
            });
        } else {
            if (!ValidateUtils.isEmailFormat(email)) {
                Utils.showToast(context, getString(R.string.msg_email_incorrect_format));
            } else {
                isValid = true;
            }
        }

        return isValid;

    }

    private void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        // The data manager is set here, so it is ready before any submit or dialog callback
        // reaches gotoNextStep.
        mDataManager = ApplicationModules.getInstant().getDataManager();

        // With no current account, the field keeps the layout's default text.
        Account account = AccountHelper.getInstance(context).getCurrentAccount();
        if (account != null) {
            edtEmail.setText(account.getAccountEmail());
        }
        edtEmail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The cursor appears on touch. Returning false lets normal touch handling, such as
                // focus and cursor placement, continue.
                edtEmail.setCursorVisible(true);
                return false;
            }
        });
        edtEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isDone = false;
                // Done hides the cursor and keyboard and consumes the action. Any other action
                // returns false and gets default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    edtEmail.setCursorVisible(false);
                    MyViewUtils.hideKeyboardFrom(context,edtEmail);
                    isDone=true;
                }
                return isDone;
            }
        });
    }

    private void initListener() {
    }

    private void gotoNextStep(String restoreEmail) {
        // The email is saved before advancing because goToNextStep may finish the activity. The
        // cast requires that the host activity is SetupActivity.
        mDataManager.saveRestoreEmail(restoreEmail);
        ((SetupActivity) getActivity()).goToNextStep();
    }
}
