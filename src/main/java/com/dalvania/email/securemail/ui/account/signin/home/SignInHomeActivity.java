/*
 * Home sign-in screen that routes the user to a provider-specific login and finishes once an
 * account is signed in. processMultipleApp checks Utils build variants in order; when one matches,
 * it hides every other provider button and triggers the remaining one at once, and with no match
 * all buttons stay. btn_google hands off to SignInGoogleActivity and waits for its SIGN_IN_SUCCESS
 * result. btn_outlook and btn_hotmail run an OIDC login and then show ConfirmPasswordFragment,
 * while btn_yandex and btn_other_mail show SignInFragment. On success the screen returns RESULT_OK
 * or opens MainActivity, uploads the IMAP/SMTP settings through ApiHelper, and finishes.
 */
package com.dalvania.email.securemail.ui.account.signin.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.api.client.auth.openidconnect.IdToken;
import com.google.api.client.json.gson.GsonFactory;
import com.libmailcore.IMAPSession;
import com.libmailcore.SMTPSession;
import com.lnikkila.oidc.OIDCAccountManager;
import com.microsoft.office365.connectmicrosoftgraph.AuthenticationCallback;
import com.microsoft.office365.connectmicrosoftgraph.AuthenticationManager;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.models.SignInConfigs;
import com.dalvania.email.securemail.data.remote.api.ApiHelper;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreHelper;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreUtils;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.account.signin.google.SignInGoogleActivity;
import com.dalvania.email.securemail.ui.account.signin.home.model.SignInHomeHelper;
import com.dalvania.email.securemail.ui.account.signin.home.presenter.SignInHomePresenter;
import com.dalvania.email.securemail.ui.account.signin.home.signin.ConfirmPasswordFragment;
import com.dalvania.email.securemail.ui.account.signin.home.signin.SignInFragment;
import com.dalvania.email.securemail.ui.account.signin.home.view.SignInHomeMvpView;
import com.dalvania.email.securemail.ui.base.BaseActivity;
import com.dalvania.email.securemail.ui.custom.SplashScreenView;
import com.dalvania.email.securemail.ui.main.MainActivity;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.Utils;

import java.io.IOException;
import java.net.URI;
import java.util.UUID;

/**
 * Implements the presenter's view interface and the OnSignInListener of both fragments, whose
 * callbacks arrive in this activity.
 */
public class SignInHomeActivity extends BaseActivity implements SignInHomeMvpView,
        SignInFragment.OnSignInListener, ConfirmPasswordFragment.OnSignInListener {
    /**
     * Request code for SignInGoogleActivity; onActivityResult acts on it only together with
     * SIGN_IN_SUCCESS.
     */
    private static final int REQUEST_CODE_SIGN_IN = 4426;
    /**
     * mCurrScreen is DEFAULT_SCREEN while only the provider buttons show, and SIGN_IN_SCREEN once
     * a fragment frame is visible; onBackPressed uses it to hide the frames.
     */
    private static final int DEFAULT_SCREEN = 0;
    private static final int SIGN_IN_SCREEN = 1;

    @BindView(R.id.frm_container)
    FrameLayout frmContainer;

    //Confirm Password
    @BindView(R.id.frm_confirmpassword)
    FrameLayout frmConfirmPassword;

    @BindView(R.id.splash_screen_view)
    SplashScreenView splashScreenView;

    private SignInHomeHelper mSignInHelper;
    private SignInHomePresenter mSignInPresenter;

    private int mCurrScreen;

    /**
     * When true, a successful sign-in returns RESULT_OK to the caller instead of opening
     * MainActivity; only onAddNewAccount sets it.
     */
    private boolean mIsAddNewAccount = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.amz_activity_sign_in);
        ButterKnife.bind(this);

        splashScreenView.setVisibility(View.GONE);

        mCurrScreen = DEFAULT_SCREEN;
        // The presenter must exist before the next two calls, which both go through it.
        initMvp();

        mSignInPresenter.checkForLoadBannerAds();

        // check is add new account
        mSignInPresenter.checkIsAddNewAccount(getIntent());

        // Both fragment frames start hidden; loadSignInFragment and loadConfirmPasswordFragment
        // reveal one at a time.
        frmContainer.setVisibility(View.GONE);
        // Confirm Password
        frmConfirmPassword.setVisibility(View.GONE);

        processMultipleApp();
    }

    //Multiple apps
    public void processMultipleApp(){
        ImageButton btnOutlook = (ImageButton) findViewById(R.id.btn_outlook);
        ImageButton btnHotmail = (ImageButton) findViewById(R.id.btn_hotmail);
        ImageButton btnYandex = (ImageButton) findViewById(R.id.btn_yandex);
        ImageButton btnGoogle = (ImageButton) findViewById(R.id.btn_google);

        View div_0 = findViewById(R.id.div_0);
        View div_1 = findViewById(R.id.div_1);
        View div_2 = findViewById(R.id.div_2);
        View div_3 = findViewById(R.id.div_3);
        View div_5 = findViewById(R.id.div_5);

        Button btnOther = (Button) findViewById(R.id.btn_other_mail);

        // Variant checks run in order and only the first match applies. Each branch hides every
        // other provider button, the other-mail button and the dividers, then calls onClick on the
        // remaining button so sign-in begins without a tap. The isMicrosoftVersion branch keeps
        // btn_outlook and starts the same flow as it.
        if (Utils.isGmailVersion() || Utils.isGmailProVersion()) {
            btnOutlook.setVisibility(View.GONE);
            btnHotmail.setVisibility(View.GONE);
            btnYandex.setVisibility(View.GONE);
            btnOther.setVisibility(View.GONE);
            div_0.setVisibility(View.GONE);
            div_1.setVisibility(View.GONE);
            div_2.setVisibility(View.GONE);
            div_3.setVisibility(View.GONE);
            div_5.setVisibility(View.GONE);
            onClick(btnGoogle);
        } else if (Utils.isHotmailVersion() || Utils.isHotmailProVersion()) {
            btnOutlook.setVisibility(View.GONE);
            btnGoogle.setVisibility(View.GONE);
            btnYandex.setVisibility(View.GONE);
            btnOther.setVisibility(View.GONE);
            div_0.setVisibility(View.GONE);
            div_1.setVisibility(View.GONE);
            div_2.setVisibility(View.GONE);
            div_3.setVisibility(View.GONE);
            div_5.setVisibility(View.GONE);
            onClick(btnHotmail);
        } else if (Utils.isOutlookVersion() || Utils.isOutlookProVersion()) {
            btnHotmail.setVisibility(View.GONE);
            btnGoogle.setVisibility(View.GONE);
            btnYandex.setVisibility(View.GONE);
            btnOther.setVisibility(View.GONE);
            div_0.setVisibility(View.GONE);
            div_1.setVisibility(View.GONE);
            div_2.setVisibility(View.GONE);
            div_3.setVisibility(View.GONE);
            div_5.setVisibility(View.GONE);
            onClick(btnOutlook);
        }//Microsoft Version
        else if (Utils.isMicrosoftVersion()) {
            btnHotmail.setVisibility(View.GONE);
            btnGoogle.setVisibility(View.GONE);
            btnYandex.setVisibility(View.GONE);
            btnOther.setVisibility(View.GONE);
            div_0.setVisibility(View.GONE);
            div_1.setVisibility(View.GONE);
            div_2.setVisibility(View.GONE);
            div_3.setVisibility(View.GONE);
            div_5.setVisibility(View.GONE);
            onClick(btnOutlook);
        }
    }
    @Override
    public void initMvp() {
        // The helper is built first because the presenter takes it in its constructor; attachView
        // then gives the presenter this activity as its view.
        mSignInHelper = new SignInHomeHelper(this);
        mSignInPresenter = new SignInHomePresenter(mSignInHelper);
        mSignInPresenter.attachView(this);
    }

    @Override
    public void loadBannerAds() {
    }

    @Override
    public void onAddNewAccount() {
        mIsAddNewAccount = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The ad check repeats on every resume, not only in onCreate.
        mSignInPresenter.checkForLoadBannerAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSignInPresenter.detachView();
    }

    @Override
    public void onSignInFailed(ErrorObj error) {

    }

    @Override
    public void onSignInSuccess() {
        // Add-account mode hands control back to the activity that launched this screen. Otherwise
        // MainActivity is opened with the EXTRA_DO_NOT_SHOW_UNLOCK_SCREEN flag.
        if (mIsAddNewAccount) {
            setResult(RESULT_OK);
        } else {
            DebugLog.logD("Start MainActivity: ");
            Intent intent = new Intent(SignInHomeActivity.this, MainActivity.class);
            intent.putExtra("EXTRA_DO_NOT_SHOW_UNLOCK_SCREEN", true);
            startActivity(intent);
        }

        // Runs before finish, so the upload is started while this activity still exists; its
        // outcome is only logged.
        saveSignInConfiguration();

        finish();
    }

    /**
     * Sends the current mail server settings to the backend, keyed by the domain of the current
     * account's email. Any exception thrown while the values are gathered is caught and printed,
     * so finishing the sign-in does not depend on this step.
     */
    private void saveSignInConfiguration() {
        try {
            IMAPSession imapSession = MailcoreHelper.getInstance(this).getIMAPSession();
            SMTPSession smtpSession = MailcoreHelper.getInstance(this).getSMTPSession();

            // Unless both sessions exist, there is nothing to report and nothing is sent.
            if (imapSession == null || smtpSession == null)
                return;

            final String mail_domain = MailcoreUtils.getDomainOfEmail(AccountHelper.getInstance(this).getCurrentAccount().getAccountEmail());

            String imap_host = imapSession.hostname();
            String imap_port = String.valueOf(imapSession.port());
            // IMAP is always reported as SSL. SMTP reports "1" only when connectionType() returns
            // 2 and "0" otherwise; for example, port 465 with type 2 gives smtp_port "465" and
            // smtp_ssl "1".
            String imap_ssl = "1";

            String smtp_host = smtpSession.hostname();
            String smtp_port = String.valueOf(smtpSession.port());
            String smtp_ssl = smtpSession.connectionType() == 2 ? "1" : "0";

            SignInConfigs signInConfigs = new SignInConfigs(
                    mail_domain,
                    imap_host,
                    imap_port,
                    imap_ssl,
                    smtp_host,
                    smtp_port,
                    smtp_ssl);

            // Both outcomes are only logged with the domain, and nothing waits on them.
            ApiHelper.getInstance().saveSignInConfigs(signInConfigs, new ApiListener<SignInConfigs>() {
                @Override
                public void onSuccess(SignInConfigs result, String... additionResult) {
                    DebugLog.logD("saveSignInConfiguration success", mail_domain);
                }

                @Override
                public void onFailure(ErrorObj errorObj) {
                    DebugLog.logD("saveSignInConfiguration failed", mail_domain);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // While the splash is visible, back does nothing. Otherwise super pops the top fragment
        // transaction or finishes; if a fragment frame was showing, both frames are hidden and the
        // screen resets to DEFAULT_SCREEN. For example, after loadConfirmPasswordFragment one back
        // press pops that fragment and hides frm_confirmpassword.
        if (splashScreenView.getVisibility() != View.VISIBLE) {
            super.onBackPressed();

            if (mCurrScreen == SIGN_IN_SCREEN) {
                frmContainer.setVisibility(View.GONE);
                frmConfirmPassword.setVisibility(View.GONE);
                mCurrScreen = DEFAULT_SCREEN;
            }
        }
    }

    /**
     * Shows SignInFragment for the given type in frm_container. The transaction adds rather than
     * replaces and goes on the back stack, so onBackPressed can pop it.
     */
    private void loadSignInFragment(int typeEmail) {
        mCurrScreen = SIGN_IN_SCREEN;

        frmContainer.setVisibility(View.VISIBLE);

        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction ft;
        ft = fm.beginTransaction();

        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        ft.add(R.id.frm_container, SignInFragment.newInstance(typeEmail));
        ft.addToBackStack(null);
        ft.commit();
    }

    //Confirm Password
    private void loadConfirmPasswordFragment(int typeEmail, String email) {
        // Hides frm_container and shows frm_confirmpassword, so only the confirm screen is
        // visible; the email is set on the fragment before the commit adds it.
        mCurrScreen = SIGN_IN_SCREEN;

        frmContainer.setVisibility(View.GONE);
        frmConfirmPassword.setVisibility(View.VISIBLE);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);

        ConfirmPasswordFragment confirmPasswordFragment = ConfirmPasswordFragment.newInstance(typeEmail);
        confirmPasswordFragment.setmEmailSignIn(email);
        ft.add(R.id.frm_confirmpassword, confirmPasswordFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @OnClick({
            R.id.btn_back,
            R.id.btn_outlook,
            R.id.btn_hotmail,
            R.id.btn_yandex,
            R.id.btn_google,
            R.id.btn_other_mail,
            2131296766,
            2131296516,
            2131296515
    })
    void onClick(View view) {
        // Also called directly by processMultipleApp with a chosen button. btn_outlook and
        // btn_hotmail go through connectToMicrsoft with 3 and 5, btn_yandex and btn_other_mail
        // open SignInFragment with 4 and 2, and btn_google starts SignInGoogleActivity for a
        // result.
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_outlook:
                connectToMicrsoft(3);
                break;
            //Hotmail
            case R.id.btn_hotmail:
                connectToMicrsoft(5);
                break;
            case R.id.btn_yandex:
                loadSignInFragment(4);
                break;
            case R.id.btn_google:
                Intent intent = new Intent(SignInHomeActivity.this, SignInGoogleActivity.class);
                // The result arrives in onActivityResult under REQUEST_CODE_SIGN_IN.
                startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                break;
            case R.id.btn_other_mail:
                loadSignInFragment(2);
                break;
        }
    }

    /**
     * Holds the last preferred_username claim read in connect; when parsing fails it keeps its
     * previous value, which starts out empty.
     */
    private String preferredUsername = "";

    /**
     * When exactly one OIDC account is stored, it is removed and the AuthenticationManager
     * singleton is reset so connect starts a fresh login; with zero or several stored accounts
     * nothing is removed.
     */
    public void connectToMicrsoft(int emailType) {
        // Drop a previously stored Microsoft account before connecting again
        OIDCAccountManager mOIDCAccountManager = new OIDCAccountManager(SignInHomeActivity.this);
        if (mOIDCAccountManager.getAccounts().length == 1) {
            mOIDCAccountManager.removeAccount(mOIDCAccountManager.getAccounts()[0]);
            AuthenticationManager.resetInstance();
        }

        connect(emailType);
    }
    /**
     * Runs the AuthenticationManager login; on success, the id token's preferred_username claim
     * becomes the email passed to ConfirmPasswordFragment together with emailType.
     */
    public void connect(final int emailType) {
        // Authenticate and connect to the user's Outlook account.
        AuthenticationCallback<String> callback = new AuthenticationCallback<String>() {
            @Override
            public void onSuccess(String idToken) {
                IdToken idt;
                try {
                    // IdToken.parse decodes the token payload; a missing preferred_username claim
                    // makes toString throw NullPointerException, which is logged the same way as a
                    // parse IOException.
                    idt = IdToken.parse(new GsonFactory(), idToken);
                    preferredUsername = idt.getPayload().get("preferred_username").toString();

                } catch (IOException ioe) {
                    Log.e(TAG, String.valueOf(ioe.getMessage()));
                } catch (NullPointerException npe) {
                    Log.e(TAG, String.valueOf(npe.getMessage()));
                }

                // The fragment transaction is posted to the UI thread because the callback is not
                // guaranteed to run on it.
                runOnUiThread(new Runnable() {
                    public void run() {
                        loadConfirmPasswordFragment(emailType, preferredUsername);
                    }
                }); // End of runOnUiThread
            }

            @Override
            public void onError(final Exception exc) {
            }
        };

        final AuthenticationManager mgr = AuthenticationManager.getInstance(SignInHomeActivity.this);
        mgr.connect(SignInHomeActivity.this, callback);
    }

    private static boolean hasAzureConfiguration() {
        boolean configured = false;
        try {
            UUID.fromString("00000000-0000-0000-0000-000000000000");
            URI.create("https://login.microsoftonline.com/common/oauth2/nativeclient");
            configured = true;
        } catch (IllegalArgumentException e) {
            // Do nothing, configured == false
        }
        return configured;
    }


    /**
     * Busy state driven by the presenter; while the splash is visible, onBackPressed ignores back
     * presses.
     */
    @Override
    public void showLoadingViewSignIn(boolean isShowing) {
        splashScreenView.setVisibility(isShowing ? View.VISIBLE : View.GONE);
        splashScreenView.showProgressFakeDefault(isShowing);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only SIGN_IN_SUCCESS from SignInGoogleActivity counts; RESULT_CANCELED or any other code
        // leaves this screen open so another provider can be chosen.
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            if (resultCode == SignInGoogleActivity.SIGN_IN_SUCCESS) {
                DebugLog.logD(TAG, "onSignInSuccess");
                onSignInSuccess();
            }
        }
    }
}
