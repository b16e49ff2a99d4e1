/*
 * Stand-in for com.google.android.gms.auth.GoogleAuthUtil (Google Play services auth), with the
 * calls GetToken and GoogleAccountCredential (google-api-client-android 1.23.0) make. The token is
 * the auth token that Android's AccountManager holds for the Google account ("com.google") with
 * the scope string as token type (for GoogleAccountCredential, its getScope()).
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    /**
     * Blocks: call it off the main thread. Without a token, throws UserRecoverableAuthException
     * when the account's authenticator offers an activity to get one, else GoogleAuthException.
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        Account account = new Account(accountName, GOOGLE_ACCOUNT_TYPE);
        Bundle result;
        try {
            result = AccountManager.get(context)
                    .getAuthToken(account, scope, null, false, null, null).getResult();
        } catch (OperationCanceledException e) {
            throw new GoogleAuthException("Canceled: " + e.getMessage());
        } catch (AuthenticatorException e) {
            throw new GoogleAuthException("No token for " + accountName + ": " + e.getMessage());
        }

        String token = result.getString(AccountManager.KEY_AUTHTOKEN);
        if (token != null) {
            return token;
        }
        Intent intent = result.getParcelable(AccountManager.KEY_INTENT);
        if (intent != null) {
            throw new UserRecoverableAuthException("NeedPermission", intent);
        }
        throw new GoogleAuthException("No token for " + accountName);
    }

    public static void invalidateToken(Context context, String token) {
        AccountManager.get(context).invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, token);
    }
}
