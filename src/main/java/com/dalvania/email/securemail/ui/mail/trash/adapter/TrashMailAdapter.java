package com.dalvania.email.securemail.ui.mail.trash.adapter;

import android.content.Context;

import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.ui.mail.base.MailAdapter;

import java.util.ArrayList;

/**
 * Rows of the Trash folder; rows, footer, swipe actions and selection all come from MailAdapter.
 */
public class TrashMailAdapter extends MailAdapter {

    public TrashMailAdapter(Context context, ArrayList<Email> list) {
        super(context, list);
    }
}
