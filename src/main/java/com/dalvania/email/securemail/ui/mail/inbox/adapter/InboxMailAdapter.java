package com.dalvania.email.securemail.ui.mail.inbox.adapter;

import android.content.Context;

import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.ui.mail.base.MailAdapter;

import java.util.ArrayList;

/**
 * Rows of the inbox; rows, footer, swipe actions and selection all come from MailAdapter.
 */
public class InboxMailAdapter extends MailAdapter {

    public InboxMailAdapter(Context context, ArrayList<Email> list) {
        super(context, list);
    }
}
