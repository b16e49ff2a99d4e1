/*
 * Screen for replying to a mail; it currently only inflates its layout and holds no logic of its
 * own.
 */
package com.dalvania.email.securemail.ui.mail.reply;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalvania.email.securemail.R;

public class ReplyMailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amz_activity_reply_mail);
    }

}
