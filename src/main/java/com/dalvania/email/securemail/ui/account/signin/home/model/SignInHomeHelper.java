/*
 * Holds the Context passed to its constructor and defines no other state or behavior.
 */
package com.dalvania.email.securemail.ui.account.signin.home.model;

import android.content.Context;

/**
 * The model layer
 */
public class SignInHomeHelper {
    // variables
    private Context mContext;

    // constructor
    public SignInHomeHelper(Context mContext) {
        this.mContext = mContext;
    }
}
