/*
 * Integer codes 0 to 2 for three kinds of list item: mail, banner ad and load-more row.
 */
package com.dalvania.email.securemail.ui.mail.view;

public interface TypeItemViewHolder {
    int ITEM_MAIL = 0;
    int BANNER_ADS = 1;
    int LOAD_MORE = 2;
}
