/*
 * Shows the current account's email address and signature and lets the user edit the signature in
 * a dialog. onCreate binds the views with ButterKnife, sets up the toolbar with a back arrow, then
 * calls loadMySignature, which fills both text views from the account helper and caches the
 * signature. Tapping the signature row opens ChangeMySignatureDialog seeded with that cached text.
 * The dialog's callback stores the new text on the current account, writes the account through
 * SqliteAccountManager and reloads the views.
 */
package com.dalvania.email.securemail.ui.settings.signature;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.local.database.sqlite.SqliteAccountManager;
import com.dalvania.email.securemail.ui.base.BaseActivity;
import com.dalvania.email.securemail.ui.custom.ChangeMySignatureDialog;
import com.dalvania.email.securemail.utils.MyViewUtils;

public class SignatureActivity extends BaseActivity {
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.tv_your_mail)
    TextView tvYourMail;
    @BindView(R.id.tv_your_signature)
    TextView tvYourSignature;

    /**
     * Last signature read by loadMySignature, handed to the dialog as its starting text.
     */
    private String mySignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amz_activity_signature);
        // Must follow setContentView so the annotated views can be found; the toolbar calls below
        // use them.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.amz_ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.action_add_your_signature));

        loadMySignature();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadMySignature() {
        tvYourMail.setText(getAccountHelper().getCurrentAccount().getAccountEmail());
        mySignature = getAccountHelper().getCurrentAccount().getSignature();
        // An empty signature shows a fixed message rather than blank text, but mySignature keeps
        // the empty value for the dialog.
        if (!mySignature.isEmpty()) {
            tvYourSignature.setText(mySignature);
        } else {
            tvYourSignature.setText(getString(R.string.msg_no_signature));
        }
    }

    @OnClick(R.id.lnl_signature)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.lnl_signature:
                changeMySignature();
                break;
        }
    }

    private void changeMySignature() {
        ChangeMySignatureDialog dialog = ChangeMySignatureDialog.newInstance(mySignature);
        dialog.setChangeMySignatureListener(new ChangeMySignatureDialog.ChangeMySignatureListener() {
            @Override
            public void changeMySignature(String signature) {
                // The account object is changed first so that updateAccount persists the new text
                // and loadMySignature then reads it back into the views.
                getAccountHelper().getCurrentAccount().setSignature(signature);
                SqliteAccountManager.getInstance(getContext()).updateAccount(getAccountHelper().getCurrentAccount());
                loadMySignature();
            }
        });
        MyViewUtils.showDialogFragment(this, dialog, "ChangeMySignatureDialog");
    }
}
