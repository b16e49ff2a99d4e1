/*
 * Plain holder for the load-more row of a mail list; it binds no fields of its own.
 */
package com.dalvania.email.securemail.ui.mail.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LoadMoreHolder extends RecyclerView.ViewHolder {

    public LoadMoreHolder(View itemView) {
        super(itemView);
    }
}
