/*
 * Callback through which the sign-out helper reports whether another account remains.
 */
package com.dalvania.email.securemail.ui.main;

import com.dalvania.email.securemail.data.models.Account;

public interface OnMainResult {

    void signOutSuccess();

    void onLoadNextAccount(Account nextAccount);
}
