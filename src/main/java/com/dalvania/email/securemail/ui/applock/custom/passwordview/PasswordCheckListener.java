/*
 * Receives a password once it matches the stored one.
 */
package com.dalvania.email.securemail.ui.applock.custom.passwordview;

public interface PasswordCheckListener {
    void onPasswordConfirmed(String pw);
}
