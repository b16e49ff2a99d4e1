/*
 * Callback pair that reports a sign-in as finished, or as failed with an ErrorObj.
 */
package com.dalvania.email.securemail.data.remote;

import com.dalvania.email.securemail.data.models.ErrorObj;

public interface OnRunSignInResult {
    void  onSignInSuccess();
    void onSignInFailed(ErrorObj error);
}
