/*
 * Runs a one-shot Google account sign-in and hands the outcome back to the activity that started
 * it. onCreate sets up the toolbar and builds an auto-managed GoogleApiClient that asks for five
 * mail scopes. Once the client connects, it signs out and then launches the sign-in intent, so the
 * picker opens from a signed-out state. The result comes back through onActivityResult to
 * handleSignInResult. That method builds an Account, points the GmailHelper credential at its
 * email, stores it through AccountHelper and finishes with SIGN_IN_SUCCESS. The splash view serves
 * as the busy indicator and blocks back presses while it is shown.
 */
package com.dalvania.email.securemail.ui.account.signin.google;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.data.remote.mail.google.BaseGmailHelper;
import com.dalvania.email.securemail.data.remote.mail.google.GmailHelper;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.base.BaseActivity;
import com.dalvania.email.securemail.ui.custom.SplashScreenView;
import com.dalvania.email.securemail.utils.DebugLog;

/**
 * Implements OnConnectionFailedListener because enableAutoManage in establishSignInWithGoogle
 * takes this activity as the failure listener.
 */
public class SignInGoogleActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code that links the intent started in signIn to the matching case in
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Result code set by updateUi(true) instead of RESULT_OK, so a caller must compare against
     * this value, as SignInHomeActivity does.
     */
    public static final int SIGN_IN_SUCCESS = 1234;

    private GoogleApiClient mGoogleApiClient;

    @BindView(R.id.splash_screen_view)
    SplashScreenView splashScreenView;

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.amz_activity_google_signin);
        ButterKnife.bind(this);

        // The splash starts hidden and appears only once handleSignInResult calls
        // onStartSigningInUi; its visibility also decides whether back presses are honoured.
        splashScreenView.setVisibility(View.GONE);

        // Toolbar
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.amz_ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.title_add_your_mail));

        // Sign-in starts without any user action: building the client here leads, on connect, to
        // signOut and then signIn.
        establishSignInWithGoogle();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the splash is showing, so the user cannot leave while
        // AccountHelper.signIn is still running.
        if (splashScreenView.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        }
    }

    /**
     * True only when the status code is SIGN_IN_CANCELLED, meaning the user backed out of the
     * picker; a null result or status gives false, which sends the caller to the error dialog.
     */
    private boolean isNotChooseAccountForSignIn (GoogleSignInResult result) {
        return result != null && result.getStatus() != null && result.getStatus().getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DebugLog.D(TAG, "REQUEST_CODE: "+requestCode+"|"+resultCode+"|");

        // The intent is parsed before the request code is checked; only the RC_SIGN_IN case uses
        // the result.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

        switch (requestCode) {
            case RC_SIGN_IN:
                // Only RESULT_OK and RESULT_CANCELED are handled; any other result code leaves the
                // activity open with nothing shown.
                if (resultCode ==  RESULT_OK) {
                    // Signed in successfully, show authenticated UI.
                    handleSignInResult(result);
                } else if (resultCode == RESULT_CANCELED) {
                    // A user cancel closes quietly; any other cancelled outcome falls through to
                    // the error dialog.
                    if (isNotChooseAccountForSignIn(result)) {
                        finish();
                        return;
                    }

                    // The dialog is not cancelable, so OK is the only way out, and it finishes
                    // without setting a result.
                    mConfirmActionDialog = new AlertDialog.Builder(new ContextThemeWrapper(SignInGoogleActivity.this, R.style.AlertDialogDanger))
                            .setMessage(getString(R.string.sign_in_google_error))
                            .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    finish();
                                }
                            }).setCancelable(false).show();
                }
                break;
        }
    }

    /**
     * Builds the sign-in options and the client; the flow then continues asynchronously from
     * onConnected.
     */
    private void establishSignInWithGoogle() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        String[] scopes = BaseGmailHelper.SCOPES;

        // GOOGLE SIGN IN
        String gmailMail = scopes[0];
        // BaseGmailHelper.SCOPES must hold at least five entries, because indexes 0 to 4 are read
        // directly and a shorter array throws ArrayIndexOutOfBoundsException.
        String gmailCompose = scopes[1];
        String gmailRead = scopes[2];
        String gmailModify = scopes[3];
        String gmailSend = scopes[4];

        // DEFAULT_SIGN_IN plus requestEmail makes acct.getEmail usable in handleSignInResult, and
        // all five mail scopes are requested in the same sign-in step.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(gmailMail), new Scope(gmailCompose), new Scope(gmailRead), new Scope(gmailModify), new Scope(gmailSend))
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // The callback acts on the first connection only: it unregisters itself, so a later
        // reconnect of the auto-managed client does not relaunch the picker.
        mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                DebugLog.logD("onConnected google sign in service");
                // Signing out before signIn clears any previously chosen account, so the user sees
                // the picker again instead of being signed in silently.
                signOut();
                // unregister
                mGoogleApiClient.unregisterConnectionCallbacks(this);
            }

            @Override
            public void onConnectionSuspended(int cause) {

            }
        });
    }

    @Override
    public AccountHelper getAccountHelper() {
        return AccountHelper.getInstance(this);
    }

    /**
     * Maps the Google account into the app's Account model and hands it to AccountHelper. The
     * email is also set as the selected account name on the shared GmailHelper credential, so
     * later calls through that credential act for this account.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());

        if (result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();

            final Account loggedInAccount = new Account();
            loggedInAccount.setAccountType("GOOGLE");
            loggedInAccount.setAccountEmail(acct.getEmail());
            loggedInAccount.setPassword("");
            // String.valueOf turns a missing photo URL into the text "null" rather than a null
            // field.
            loggedInAccount.setThumbnailUrl(String.valueOf(acct.getPhotoUrl()));
            loggedInAccount.setFirstName(acct.getGivenName());
            loggedInAccount.setFullName(acct.getDisplayName());
            loggedInAccount.setLastName(acct.getFamilyName());

            GmailHelper.getInstance().getCredential().setSelectedAccountName(acct.getEmail());

            // Shows the splash, which blocks back presses until updateUi hides it.
            onStartSigningInUi();

            // Both callbacks store the account, make it current and report success, so the
            // activity finishes with SIGN_IN_SUCCESS whatever AccountHelper.signIn returns.
            getAccountHelper().signIn(loggedInAccount, new ApiListener<Boolean>() {
                @Override
                public void onSuccess(Boolean result, String... additionResult) {
                    getAccountHelper().addAccount(loggedInAccount);
                    getAccountHelper().setCurrentAccount(loggedInAccount);
                    updateUi(true);
                }

                @Override
                public void onFailure(ErrorObj errorObj) {
                    getAccountHelper().addAccount(loggedInAccount);
                    getAccountHelper().setCurrentAccount(loggedInAccount);
                    updateUi(true);
                }
            });

        } else {
            // Signed out, show unauthenticated UI.
            updateUi(false);
        }
    }

    /**
     * Launches the Google picker, whose outcome returns to onActivityResult under RC_SIGN_IN; it
     * is reached from signOut's callback, once the client is connected.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);

        DebugLog.logD("start Google sign in activity");
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void signOut() {
        // The sign-in intent is started whatever the sign-out status is.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        signIn();
                    }
                });
    }

    private void revokeAccess() {
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        updateUi(false);
                    }
                });
    }

    /**
     * Only logs the failure; no sign-in is started and the activity stays on screen.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    /**
     * Always hides the splash and finishes. Success returns SIGN_IN_SUCCESS to the caller; failure
     * shows a toast and leaves the default RESULT_CANCELED.
     */
    private void updateUi(boolean signedIn) {
        showLoadingView(false);

        if (signedIn) {
            setResult(SIGN_IN_SUCCESS);
            finish();
        } else {
            showToast(getString(R.string.msg_error_common));
            finish();
        }
    }

    /**
     * Keeps the splash visibility and its progress animation in step with each other.
     */
    public void showLoadingView(boolean isShowing) {
        splashScreenView.setVisibility(isShowing ? View.VISIBLE : View.GONE);
        splashScreenView.showProgressFakeDefault(isShowing);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void onStartSigningInUi() {
        showLoadingView(true);
    }
}
