/*
 * Stand-in for com.lnikkila.oidc.OIDCAccountManager (OIDC AndroidLib): the OIDC accounts (type
 * ACCOUNT_TYPE) in Android's AccountManager, each with its ID token and access token as auth
 * tokens (see Authenticator).
 */
package com.lnikkila.oidc;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.lnikkila.oidc.authenticator.Authenticator;

public class OIDCAccountManager {
    public static final String ACCOUNT_TYPE = "com.lnikkila.oidc.account";

    private final AccountManager mAccountManager;
    private Authenticator mAuthenticator;

    public OIDCAccountManager(Context context) {
        mAccountManager = AccountManager.get(context);
        mAuthenticator = new Authenticator(context);
    }

    public Account[] getAccounts() {
        return mAccountManager.getAccountsByType(ACCOUNT_TYPE);
    }

    public void removeAccount(Account account) {
        mAccountManager.removeAccount(account, null, null);
    }

    public void setAuthenticator(Authenticator authenticator) {
        mAuthenticator = authenticator;
    }

    /**
     * Adds the account if it is not there yet and stores its tokens.
     */
    public void saveAccount(String name, String idToken, String accessToken) {
        Account account = new Account(name, ACCOUNT_TYPE);
        mAccountManager.addAccountExplicitly(account, null, null);
        mAccountManager.setAuthToken(account, Authenticator.TOKEN_TYPE_ID, idToken);
        mAccountManager.setAuthToken(account, Authenticator.TOKEN_TYPE_ACCESS, accessToken);
    }

    public String getIdToken(Account account) {
        return mAuthenticator.getToken(account, Authenticator.TOKEN_TYPE_ID);
    }

    public String getAccessToken(Account account) {
        return mAuthenticator.getToken(account, Authenticator.TOKEN_TYPE_ACCESS);
    }
}
