package com.dalvania.email.securemail.ui.mail.spam.adapter;

import android.content.Context;

import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.ui.mail.base.MailAdapter;

import java.util.ArrayList;

/**
 * Rows of the Spam folder; rows, footer, swipe actions and selection all come from MailAdapter.
 */
public class SpamMailAdapter extends MailAdapter {

    public SpamMailAdapter(Context context, ArrayList<Email> list) {
        super(context, list);
    }
}
