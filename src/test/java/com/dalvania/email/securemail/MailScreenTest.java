package com.dalvania.email.securemail;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvania.email.securemail.ui.account.sync.SyncOfflineDataActivity;
import com.dalvania.email.securemail.ui.main.MainActivity;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import jakarta.mail.Flags;
import jakarta.mail.internet.MimeMessage;

import static org.junit.Assert.assertTrue;

/** Shared setup of the screen tests: ME signed in to a GreenMail mailbox; helpers to start the app and read its lists. */
public abstract class MailScreenTest {
    static final String ME = "ann@yandex.com";
    static final String ATTACHED = "Content-Type: multipart/mixed; boundary=b\r\n";
    static final String REPORT = "--b\r\nContent-Type: text/plain\r\n\r\nsee file\r\n--b\r\n"
            + "Content-Type: text/plain; name=r.txt\r\nContent-Disposition: attachment; filename=r.txt\r\n\r\n"
            + "figures\r\n--b--\r\n";
    MainActivity main;
    Activity top;

    @Before
    public void setUp() throws Exception {
        MailTestSupport.start();
        MailTestSupport.addUser(ME, "secret1");
        MailTestSupport.signIn(ME, "secret1");
    }

    @After
    public void tearDown() throws Exception {
        MailTestSupport.stop();
    }

    /** Stores a mail (from Bob unless the headers say) that arrived on 1 June 2026 at 10:<minute>. */
    static void mail(String to, String folder, String subject, int minute, String headers, String body) throws Exception {
        if (!headers.contains("From:")) headers = "From: Bob <bob@localhost>\r\n" + headers;
        if (!headers.contains("Content-Type:")) headers += "Content-Type: text/plain; charset=UTF-8\r\n";
        MimeMessage message = GreenMailUtil.newMimeMessage("To: " + to + "\r\nSubject: " + subject
                + "\r\nDate: Mon, 1 Jun 2026 10:" + (minute < 10 ? "0" : "") + minute + ":00 +0000\r\n" + headers + "\r\n" + body);
        MailTestSupport.greenMail.getManagers().getImapHostManager().getFolder(MailTestSupport.greenMail
                .getUserManager().getUserByEmail(to), folder, true).appendMessage(message, new Flags(), message.getSentDate());
    }

    static void mail(String folder, String subject, int minute, String headers, String body) throws Exception {
        mail(ME, folder, subject, minute, headers, body);
    }

    /** Starts the app from its launcher and follows it to the inbox. */
    void open() throws Exception {
        top = main = AppHost.settleToMain(AppHost.launch(SyncOfflineDataActivity.class, null), 5);
    }

    void drawer(int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** Taps the row of the mail and follows the screen it opens. */
    void openRow(String subject) throws Exception {
        waitFor(() -> rows().contains(subject));
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_subject)).getText().toString().equals(subject)) {
                row.findViewById(R.id.rlt_main).performClick();
            }
        }
        top = AppHost.settle(top, 3000);
    }

    /** The mail list on screen: a folder's over the inbox when the drawer opened one. */
    RecyclerView list() {
        if (!(top instanceof MainActivity)) return top.findViewById(R.id.rv_mails);
        View folder = main.findViewById(R.id.frm_container);
        View shown = folder.getVisibility() == View.VISIBLE ? folder : main.findViewById(R.id.frm_inbox_mail);
        return shown.findViewById(R.id.rv_mails);
    }

    /** Subjects of the rows laid out, top first. */
    List<String> rows() {
        List<String> out = new ArrayList<>();
        RecyclerView list = list();
        for (int i = 0; list != null && list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            TextView subject = list.getChildAt(i).findViewById(R.id.tv_subject);
            if (subject != null) out.add(subject.getText().toString());
        }
        return out;
    }

    void waitRows(String... subjects) throws Exception {
        waitFor(() -> rows().equals(Arrays.asList(subjects)));
    }

    void waitFor(BooleanSupplier condition) throws Exception {
        assertTrue("on " + top.getClass().getSimpleName() + ": " + AppHost.texts(top),
                MailTestSupport.idleUntil(condition, 20000));
    }
}
