package com.dalvania.email.securemail.ui.mail.sent.adapter;

import android.content.Context;

import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.ui.mail.base.MailAdapter;

import java.util.ArrayList;

/**
 * Rows of the Sent folder; rows, footer, swipe actions and selection all come from MailAdapter.
 */
public class SentMailAdapter extends MailAdapter {

    public SentMailAdapter(Context context, ArrayList<Email> list) {
        super(context, list);
    }
}
