/*
 * Stand-in for com.lnikkila.oidc.authenticator.Authenticator (OIDC AndroidLib): answers the token
 * requests for OIDC accounts. Their tokens are the auth tokens Android's AccountManager holds for
 * them, under TOKEN_TYPE_ID and TOKEN_TYPE_ACCESS.
 */
package com.lnikkila.oidc.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class Authenticator {
    public static final String TOKEN_TYPE_ID = "id token";
    public static final String TOKEN_TYPE_ACCESS = "access token";

    private final AccountManager mAccountManager;

    public Authenticator(Context context) {
        mAccountManager = AccountManager.get(context);
    }

    /**
     * Null when the account has no such token.
     */
    public String getToken(Account account, String tokenType) {
        return mAccountManager.peekAuthToken(account, tokenType);
    }
}
