/*
 * Empty view contract for the media screen; it declares no methods.
 */
package com.dalvania.email.securemail.ui.mail.compose.media.view;

public interface AllMediaMvpView {
}
