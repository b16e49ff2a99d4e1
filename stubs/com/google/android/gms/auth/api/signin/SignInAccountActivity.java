/*
 * Part of the Google sign-in stand-in (com.google.android.gms.auth.api.signin): the activity that
 * Auth.GoogleSignInApi.getSignInIntent opens in place of Google's account picker. It shows
 * nothing: it takes the first Google account ("com.google") on the device from Android's
 * AccountManager and finishes with RESULT_OK and that account, or, with no such account, with
 * RESULT_CANCELED and SIGN_IN_FAILED. It must be declared in the app's manifest.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.api.CommonStatusCodes;

public class SignInAccountActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Account[] accounts = AccountManager.get(this).getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
        Intent data = new Intent();
        if (accounts.length > 0) {
            data.putExtra(GoogleSignInApi.EXTRA_ACCOUNT_NAME, accounts[0].name);
            data.putExtra(GoogleSignInApi.EXTRA_STATUS_CODE, CommonStatusCodes.SUCCESS);
            setResult(RESULT_OK, data);
        } else {
            data.putExtra(GoogleSignInApi.EXTRA_STATUS_CODE, GoogleSignInStatusCodes.SIGN_IN_FAILED);
            setResult(RESULT_CANCELED, data);
        }
        finish();
    }
}
