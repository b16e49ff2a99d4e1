/*
 * A full-screen dialog where the user enters IMAP and SMTP server details by hand, prefilled with
 * the email and password given to newInstance. When the view is created, initViews binds the
 * widgets and proposes host names from the email's domain. signIn parses both ports, shows a
 * progress overlay and calls AccountHelper.signIn asynchronously. On success the account is added
 * and made current, and the listener is told; on failure a toast is shown and the overlay is
 * hidden. The listener comes from the host context in onAttach or from the setter, and the
 * ButterKnife binding lives from onCreateView until onDestroyView.
 */
package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreUtils;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.base.BaseDialogFragment;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyViewUtils;
import com.dalvania.email.securemail.utils.ToastUtils;

public class ConfigServerLoginDialog extends BaseDialogFragment {
    public static final String TAG = "ConfigServerMailLoginDialog";
    private Unbinder mUnbinder;
    private ItfConFigServerListener mListener;
    private boolean isStartTls = true;

    @BindView(R.id.edt_host)
    EditText edtImapHost;

    @BindView(R.id.edt_port)
    EditText edtImapPort;

    @BindView(R.id.edt_password)
    EditText edtPassword;

    @BindView(R.id.edt_email)
    EditText edtEmail;

    @BindView(R.id.edt_out_host)
    EditText edtSmtpHost;

    @BindView(R.id.edt_out_port)
    EditText edtSmtpPort;

    @BindView(R.id.splash_screen_view)
    SplashScreenView splashScreenView;

    @BindView(R.id.switch_out_ssl)
    SwitchCompat swStartTls;

    /**
     * Stores email and password in the arguments bundle under the same keys initViews reads back,
     * so both values are restored if the framework recreates the fragment.
     */
    public static ConfigServerLoginDialog newInstance(String email, String password) {
        ConfigServerLoginDialog fragment = new ConfigServerLoginDialog();
        Bundle args = new Bundle();
        args.putString("BUNDLE_KEY_EMAIL", email);
        args.putString("BUNDLE_KEY_PASSWORD", password);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches use a light theme with no action bar; Lollipop and newer get the Material
        // variant, and older releases fall back to the device default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar);
        } else {
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is attached, so this
        // happens before anything is inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Outside touches no longer close the dialog; the back button handler and the system back
        // key still can.
        getDialog().setCanceledOnTouchOutside(false);

        View v = inflater.inflate(R.layout.amz_config_server_mail_login_dialog, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initViews(View view) {
        // The binding must exist before the fields below are used, and onDestroyView releases it
        // through mUnbinder.
        mUnbinder = ButterKnife.bind(this, view);
        if (getArguments() != null) {
            String email = getArguments().getString("BUNDLE_KEY_EMAIL");
            String password = getArguments().getString("BUNDLE_KEY_PASSWORD");
            edtEmail.setText(email);
            edtPassword.setText(password);

            // Example: if the domain helper yields example.com, the host fields become
            // imap.example.com and smtp.example.com. The port fields keep whatever the layout
            // supplies, and with no arguments every field keeps its layout default.
            String domain = MailcoreUtils.getDomainOfEmail(email);

            edtImapHost.setText(String.format("imap.%s", domain));
            edtSmtpHost.setText(String.format("smtp.%s", domain));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ItfConFigServerListener) {
            mListener = (ItfConFigServerListener) context;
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
        // After unbinding, ButterKnife nulls the bound fields, which is why showProgressLoading
        // checks its view for null.
        mUnbinder.unbind();
    }

    @OnClick(2131296376)
    void signIn() {
        // Builds the account from the typed fields. A port that fails to parse marks its field
        // with an error and stops before any network call, so the progress overlay is never shown
        // in that case.
        Account account = new Account();
        account.setAccountEmail(edtEmail.getText().toString());
        account.setAccountType(AccountHelper.getAccountType(2));
        account.setPassword(edtPassword.getText().toString());
        int imapPort;
        try {
            // parseInt throws on empty text, non-digits or values beyond int range, e.g. "" or
            // "99999999999"; "993" parses to 993.
            imapPort = Integer.parseInt(edtImapPort.getText().toString());
        } catch (Exception e) {
            edtImapPort.setError(getString(R.string.please_try_again));
            return;
        }

        int smtpPort;
        try {
            smtpPort = Integer.parseInt(edtSmtpPort.getText().toString());
        } catch (Exception e) {
            edtSmtpPort.setError(getString(R.string.please_try_again));
            return;
        }

        // The overlay is hidden again on both outcomes: in onFailure directly, and in
        // onSignInSuccess on success.
        showProgressLoading(true);

        AccountHelper.getInstance(context)
                .signIn(
                        account,
                        edtImapHost.getText().toString(),
                        imapPort,
                        edtSmtpHost.getText().toString(),
                        smtpPort,
                        swStartTls.isChecked(),
                        new ApiListener<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result, String... additionResult) {
                                DebugLog.logD("manual config success");
                                onSignInSuccess(account);
                            }

                            @Override
                            public void onFailure(ErrorObj errorObj) {
                                DebugLog.logD("manual config failed : ", errorObj.getErrorMsg());
                                ToastUtils.show(R.string.signin_manual_failed);
                                showProgressLoading(false);
                            }
                        });
    }

    /**
     * The account is stored and made current before the overlay is hidden and the listener is
     * told. If neither onAttach nor the setter supplied a listener, the dialog simply stays open.
     */
    private void onSignInSuccess(Account account) {
        AccountHelper.getInstance(context).addAccount(account);
        // Set current account
        AccountHelper.getInstance(context).setCurrentAccount(account);

        showProgressLoading(false);
        if (mListener != null) mListener.onConfigSuccess();
    }


    /**
     * The password button toggles the password field's visibility, and the back button closes the
     * dialog without signing in.
     */
    @OnClick({R.id.btn_show_password, R.id.btn_back})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_show_password:
                MyViewUtils.showHidePassWord(edtPassword);
                break;
            case R.id.btn_back:
                dismiss();
                break;
        }
    }

    /**
     * If the host context implements the interface, onAttach replaces this value, and onDetach
     * clears it in either case.
     */
    public void setItfConFigServerListener(ItfConFigServerListener listener) {
        mListener = listener;
    }

    public interface ItfConFigServerListener {
        void onConfigSuccess();
    }

    /**
     * The null check covers a sign-in callback that arrives after onDestroyView has nulled the
     * bound view. The same flag drives both visibility and the view's progress routine.
     */
    public void showProgressLoading(boolean isShowing) {
        if (splashScreenView != null) {
            splashScreenView.setVisibility(isShowing ? View.VISIBLE : View.GONE);
            splashScreenView.showProgressFakeDefault(isShowing);
        }
    }
}
