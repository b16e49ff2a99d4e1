/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi (Google Play services auth),
 * reached as Auth.GoogleSignInApi. The sign-in intent opens SignInAccountActivity, which answers
 * with the Google account ("com.google") on the device from Android's AccountManager. The
 * stand-in keeps no signed-in state, so signing out or revoking access always succeeds.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    static final String EXTRA_ACCOUNT_NAME = "com.google.android.gms.auth.api.signin.ACCOUNT_NAME";
    static final String EXTRA_STATUS_CODE = "com.google.android.gms.auth.api.signin.STATUS_CODE";

    public GoogleSignInApi() {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), SignInAccountActivity.class);
    }

    /**
     * Null when there is no result intent.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String accountName = data.getStringExtra(EXTRA_ACCOUNT_NAME);
        Status status = new Status(data.getIntExtra(EXTRA_STATUS_CODE, GoogleSignInStatusCodes.SIGN_IN_FAILED));
        return new GoogleSignInResult(accountName == null ? null : new GoogleSignInAccount(accountName), status);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }
}
