/*
 * Callbacks a password view sends as input starts, grows and completes.
 */
package com.dalvania.email.securemail.ui.applock.custom.passwordview;

public interface OnPasswordListener {

    void onPasswordDetected(String pw);
    void onPasswordStart();
    void onPasswordInput(int pwLength);
}
