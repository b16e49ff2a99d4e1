package com.dalvania.email.securemail.ui.mail.draft.adapter;

import android.content.Context;

import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.ui.mail.base.MailAdapter;

import java.util.ArrayList;

/**
 * Rows of the Drafts folder; rows, footer, swipe actions and selection all come from MailAdapter.
 */
public class DraftMailAdapter extends MailAdapter {

    public DraftMailAdapter(Context context, ArrayList<Email> list) {
        super(context, list);
    }
}
