package com.dalvania.email.securemail;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvania.email.securemail.data.local.database.sqlite.SqliteDataController;
import com.dalvania.email.securemail.ui.account.sync.SyncOfflineDataActivity;
import com.dalvania.email.securemail.ui.main.MainActivity;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jakarta.mail.Flags;
import jakarta.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The folder lists of MainActivity over a GreenMail mailbox: listing, paging, folders, filters, search. */
@RunWith(RobolectricTestRunner.class)
public class MailListsTest {
    static final String ME = "ann@yandex.com";
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        MailTestSupport.start();
        forgetDatabase();
        MailTestSupport.addUser(ME, "secret1");
        MailTestSupport.signIn(ME, "secret1");
    }

    @After
    public void tearDown() throws Exception {
        MailTestSupport.stop();
    }

    @Test
    public void inboxListsNewestFirstAndOnEachStartTheCacheThenTheServer() throws Exception {
        mail("INBOX", "Mail 1", 1, "", "one");
        mail("INBOX", "Mail 2", 2, "", "two");
        open();
        waitRows("Mail 2", "Mail 1");
        mail("INBOX", "Mail 3", 3, "", "three");
        open(); // the inbox asks the server once the mail session is ready
        waitRows("Mail 3", "Mail 2", "Mail 1");
        MailTestSupport.stop();
        open(); // no server: the stored list
        waitRows("Mail 3", "Mail 2", "Mail 1");
    }

    @Test
    public void scrollingToTheEndLoadsThePageAfterTheFirst20() throws Exception {
        for (int i = 1; i <= 23; i++) mail("INBOX", "Mail " + i, i, "", "text");
        open();
        RecyclerView list = list();
        waitFor(() -> list.getAdapter().getItemCount() == 20 && rows().get(0).equals("Mail 23"));
        list.scrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() == 23);
        list.scrollToPosition(22);
        waitFor(() -> rows().get(rows().size() - 1).equals("Mail 1"));
    }

    @Test
    public void drawerFoldersListTheirMails() throws Exception {
        mail("Sent", "Sent one", 1, "", "s");
        mail("Drafts", "Draft one", 2, "", "d");
        mail("Spam", "Spam one", 3, "", "x");
        mail("Trash", "Trash one", 4, "", "t");
        open();
        int[] items = {R.id.menu_nav_sent, R.id.menu_nav_draft, R.id.menu_nav_spam, R.id.menu_nav_trash};
        String[] subjects = {"Sent one", "Draft one", "Spam one", "Trash one"};
        for (int i = 0; i < items.length; i++) {
            ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(items[i], 0);
            waitRows(subjects[i]);
        }
    }

    @Test
    public void filtersShowWhatTheServerHoldsNow() throws Exception {
        mail("INBOX", "Plain", 1, "", "p");
        mail("INBOX", "Noted", 2, "", "n");
        open();
        waitRows("Noted", "Plain");
        mail("INBOX", "Report", 3, ATTACHED, REPORT); // the server alone has it, read, with a file
        List<StoredMessage> stored = MailTestSupport.greenMail.getManagers().getImapHostManager()
                .getFolder(MailTestSupport.greenMail.getUserManager().getUserByEmail(ME), "INBOX").getMessages();
        stored.get(1).setFlag(Flags.Flag.SEEN, true); // Noted: read and flagged on the server
        stored.get(1).setFlag(Flags.Flag.FLAGGED, true);
        stored.get(2).setFlag(Flags.Flag.SEEN, true);
        filter(R.id.btn_unread);
        waitRows("Plain");
        filter(R.id.btn_flagged);
        waitRows("Noted");
        filter(R.id.btn_attachment);
        waitRows("Report");
    }

    @Test
    public void searchFindsLocalMailsThenMoreFromTheServer() throws Exception {
        mail("INBOX", "Invoice March", 1, "", "a");
        mail("INBOX", "Lunch", 2, "", "b");
        open();
        waitRows("Lunch", "Invoice March");
        mail("INBOX", "Invoice April", 3, "", "c");
        main.findViewById(R.id.action_search).performClick();
        ((EditText) main.findViewById(R.id.edt_search)).setText("Invoice");
        main.findViewById(R.id.first_condition_search).findViewById(R.id.btn_subject).performClick();
        waitRows("Invoice March");
        main.findViewById(R.id.img_left).performClick(); // search more on the server
        waitRows("Invoice April", "Invoice March");
        ((EditText) main.findViewById(R.id.edt_search)).setText("Nothing like it");
        main.findViewById(R.id.first_condition_search).findViewById(R.id.btn_all).performClick();
        waitFor(() -> main.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE && rows().isEmpty());
    }

    static final String ATTACHED = "Content-Type: multipart/mixed; boundary=b\r\n";
    static final String REPORT = "--b\r\nContent-Type: text/plain\r\n\r\nsee file\r\n--b\r\n"
            + "Content-Type: text/plain; name=r.txt\r\nContent-Disposition: attachment; filename=r.txt\r\n\r\n"
            + "figures\r\n--b--\r\n";

    /** Stores a mail from Bob that arrived on 1 June 2026 at 10:<minute> in a folder of ME. */
    static void mail(String folder, String subject, int minute, String headers, String body) throws Exception {
        if (!headers.contains("From:")) headers = "From: Bob <bob@localhost>\r\n" + headers;
        if (!headers.contains("Content-Type:")) headers += "Content-Type: text/plain; charset=UTF-8\r\n";
        MimeMessage message = GreenMailUtil.newMimeMessage("To: " + ME + "\r\nSubject: " + subject
                + "\r\nDate: Mon, 1 Jun 2026 10:" + (minute < 10 ? "0" : "") + minute + ":00 +0000\r\n" + headers + "\r\n" + body);
        MailTestSupport.greenMail.getManagers().getImapHostManager().getFolder(MailTestSupport.greenMail
                .getUserManager().getUserByEmail(ME), folder, true).appendMessage(message, new Flags(), message.getSentDate());
    }

    /** The app keeps its open database in a static field; a test starts with its own database. */
    static void forgetDatabase() throws Exception {
        Field database = SqliteDataController.class.getDeclaredField("mDatabase");
        database.setAccessible(true);
        database.set(null, null);
    }

    private void open() throws Exception {
        Activity top = AppHost.launch(SyncOfflineDataActivity.class, null);
        for (int i = 0; i < 5 && !(top instanceof MainActivity); i++) top = AppHost.settle(top, 3000);
        main = (MainActivity) top;
    }

    private void filter(int button) throws Exception {
        main.findViewById(R.id.btn_right_title).performClick();
        MailTestSupport.idleUntil(() -> false, 300);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AllTypeMailDialog"))
                .getDialog().findViewById(button).performClick();
    }

    /** The list on screen: a folder's over the inbox when the drawer opened one. */
    private RecyclerView list() {
        View folder = main.findViewById(R.id.frm_container);
        View shown = folder.getVisibility() == View.VISIBLE ? folder : main.findViewById(R.id.frm_inbox_mail);
        return shown.findViewById(R.id.rv_mails);
    }

    /** Subjects of the rows laid out, top first. */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        RecyclerView list = list();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView subject = list.getChildAt(i).findViewById(R.id.tv_subject);
            if (subject != null && list.getVisibility() == View.VISIBLE) out.add(subject.getText().toString());
        }
        return out;
    }

    private void waitRows(String... subjects) throws Exception {
        waitFor(() -> rows().equals(Arrays.asList(subjects)));
    }

    private void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        assertTrue("rows: " + rows() + " of " + (list() == null ? 0 : list().getAdapter().getItemCount()), MailTestSupport.idleUntil(condition, 20000));
    }
}
