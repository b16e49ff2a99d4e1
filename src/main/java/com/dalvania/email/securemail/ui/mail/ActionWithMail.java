/*
 * Names the actions that can be applied to a single mail.
 */
package com.dalvania.email.securemail.ui.mail;

public enum  ActionWithMail {
    MARK_READ,
    MOVE_MAIL,
    MARK_FLAGGED,
    MARK_SPAM,
    DELETE_MALIL
}
