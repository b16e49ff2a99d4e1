package com.microsoft.office365.connectmicrosoftgraph;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.lnikkila.oidc.OIDCAccountManager;

import java.nio.charset.Charset;

/**
 * Microsoft sign-in, kept as an OIDC account. Signing in takes the Microsoft account on the device
 * (AccountManager, type MICROSOFT_ACCOUNT_TYPE): its address becomes the ID token's name and
 * preferred_username, and its auth token of type GRAPH_TOKEN_TYPE the access token for Graph.
 */
public class AuthenticationManager {
    public static final String MICROSOFT_ACCOUNT_TYPE = "com.microsoft.account";
    public static final String GRAPH_TOKEN_TYPE = "Mail.Send";

    private static AuthenticationManager instance;

    private final AccountManager mAccountManager;
    private final OIDCAccountManager mOIDCAccountManager;

    private AuthenticationManager(Context context) {
        mAccountManager = AccountManager.get(context);
        mOIDCAccountManager = new OIDCAccountManager(context);
    }

    public static synchronized AuthenticationManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthenticationManager(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized void resetInstance() {
        instance = null;
    }

    public OIDCAccountManager getOIDCAccountManager() {
        return mOIDCAccountManager;
    }

    /**
     * Answers with the ID token of the stored OIDC account, signing in first when there is none.
     * With no Microsoft account on the device it answers onError.
     */
    public void connect(Activity activity, AuthenticationCallback<String> callback) {
        Account[] accounts = mOIDCAccountManager.getAccounts();
        String idToken = accounts.length > 0 ? mOIDCAccountManager.getIdToken(accounts[0]) : null;
        if (idToken == null) {
            Account[] microsoftAccounts = mAccountManager.getAccountsByType(MICROSOFT_ACCOUNT_TYPE);
            if (microsoftAccounts.length == 0) {
                callback.onError(new AuthenticatorException("No Microsoft account on this device"));
                return;
            }
            idToken = signIn(microsoftAccounts[0]);
        }
        callback.onSuccess(idToken);
    }

    /**
     * Takes the tokens anew from the signed-in Microsoft account.
     */
    public void refreshToken() throws AuthenticatorException {
        Account[] accounts = mOIDCAccountManager.getAccounts();
        if (accounts.length == 0) {
            throw new AuthenticatorException("Not signed in");
        }
        signIn(new Account(accounts[0].name, MICROSOFT_ACCOUNT_TYPE));
    }

    /**
     * The access token for Graph, null when not signed in.
     */
    public String getAccessToken() {
        Account[] accounts = mOIDCAccountManager.getAccounts();
        return accounts.length > 0 ? mOIDCAccountManager.getAccessToken(accounts[0]) : null;
    }

    private String signIn(Account microsoftAccount) {
        String idToken = buildIdToken(microsoftAccount.name);
        mOIDCAccountManager.saveAccount(microsoftAccount.name, idToken,
                mAccountManager.peekAuthToken(microsoftAccount, GRAPH_TOKEN_TYPE));
        return idToken;
    }

    /**
     * An unsigned JWT (alg "none"): base64url header and payload, and an empty signature.
     */
    private static String buildIdToken(String address) {
        JsonObject header = new JsonObject();
        header.addProperty("alg", "none");
        header.addProperty("typ", "JWT");
        JsonObject payload = new JsonObject();
        payload.addProperty("name", address);
        payload.addProperty("preferred_username", address);
        return base64Url(header) + "." + base64Url(payload) + ".";
    }

    private static String base64Url(JsonObject json) {
        return Base64.encodeToString(json.toString().getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
