/*
 * Signs a user into a mail account in up to two attempts and reports the result to one registered
 * OnRunSignInResult. runSignIn builds an Account and hands it to AccountHelper.signIn. If that
 * fails, getConfigFromServerAndSignInAgain asks ApiHelper for server settings for the email's
 * domain and retries with explicit IMAP and SMTP values. A successful attempt adds the same
 * Account, makes it current and notifies the listener. Every failure path ends in onSignInFailed.
 */
package com.dalvania.email.securemail.ui.account.signin.home.signin.model;

import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.models.SignInConfigs;
import com.dalvania.email.securemail.data.remote.OnRunSignInResult;
import com.dalvania.email.securemail.data.remote.api.ApiHelper;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreUtils;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.utils.DebugLog;

public class SignInHelper {
    /**
     * Receives both success and failure. Each callback reads it when it fires, so a null listener
     * drops the result.
     */
    private OnRunSignInResult mOnRunSignInResult;

    public SignInHelper() {
    }

    public void setOnRunSignInResult(OnRunSignInResult onRunSignInResult) {
        this.mOnRunSignInResult = onRunSignInResult;
    }

    /**
     * Looked up from the application-wide singleton on each call instead of being cached.
     */
    public AccountHelper getAccountHelper() {
        return AccountHelper.getInstance(BaseApplication.getInstance());
    }

    /**
     * The callbacks capture this final Account and reuse it for the retry, so both attempts work
     * on the same object.
     */
    public void runSignIn(final String email, String password, int typeEmail) {
        DebugLog.logD("runSignIn");
        final Account account = new Account();
        account.setAccountEmail(email);
        account.setAccountType(AccountHelper.getAccountType(typeEmail));
        account.setPassword(password);
        getAccountHelper().signIn(account, new ApiListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result, String... additionResult) {
                DebugLog.logD("SignInHelper onSuccess signin");
                // The account is added and made current only when a listener is registered.
                if (mOnRunSignInResult != null) {
                    getAccountHelper().addAccount(account);
                    getAccountHelper().setCurrentAccount(account);
                    mOnRunSignInResult.onSignInSuccess();
                }
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                // The error from the first attempt is not passed on; the listener sees only the
                // outcome of the retry.
                getConfigFromServerAndSignInAgain(account, email);

            }
        });
    }

    private void getConfigFromServerAndSignInAgain(final Account account, String email) {
        // sign in again with the config fetched from the server
        ApiHelper.getInstance().getSignInConfigs(MailcoreUtils.getDomainOfEmail(email), new ApiListener<SignInConfigs>() {
            @Override
            public void onSuccess(SignInConfigs result, String... additionResult) {
                DebugLog.logD("getConfigFromServer success");
                // Without an IMAP host there is no usable config, so the retry is skipped and a
                // new empty ErrorObj is reported.
                if (result.imap_host != null) {
                    // STARTTLS is enabled only for the exact string "1"; values such as "0",
                    // "true" or null all give false.
                    getAccountHelper().signIn(account, result.imap_host, result.imap_port, result.smtp_host, result.smtp_port, "1".equals(result.smtp_start_tls), new ApiListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result, String... additionResult) {
                            if (mOnRunSignInResult != null) {
                                getAccountHelper().addAccount(account);
                                getAccountHelper().setCurrentAccount(account);
                                mOnRunSignInResult.onSignInSuccess();
                            }
                        }

                        @Override
                        public void onFailure(ErrorObj errorObj) {
                            if (mOnRunSignInResult != null) {
                                mOnRunSignInResult.onSignInFailed(errorObj);
                            }
                        }
                    });
                } else {
                    if (mOnRunSignInResult != null) {
                        DebugLog.logD("getConfigFromServer failed, imap_host = null");
                        mOnRunSignInResult.onSignInFailed(new ErrorObj());
                    }
                }
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                if (mOnRunSignInResult != null) {
                    mOnRunSignInResult.onSignInFailed(errorObj);
                }
            }
        });
    }
}
