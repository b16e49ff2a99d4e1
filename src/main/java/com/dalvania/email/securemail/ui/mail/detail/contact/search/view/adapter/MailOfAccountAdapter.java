package com.dalvania.email.securemail.ui.mail.detail.contact.search.view.adapter;

import android.content.Context;

import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.ui.mail.base.MailAdapter;

import java.util.ArrayList;

/**
 * Rows of the mails exchanged with one contact; rows, footer, swipe actions and selection all come from MailAdapter.
 */
public class MailOfAccountAdapter extends MailAdapter {

    public MailOfAccountAdapter(Context context, ArrayList<Email> list) {
        super(context, list);
    }
}
