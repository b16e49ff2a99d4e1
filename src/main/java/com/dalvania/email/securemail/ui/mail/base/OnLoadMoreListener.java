/*
 * Callback that MailAdapter fires from onBindViewHolder when the last row binds and more data may
 * exist.
 */
package com.dalvania.email.securemail.ui.mail.base;

public interface OnLoadMoreListener {
    void onLoadMore();
}
