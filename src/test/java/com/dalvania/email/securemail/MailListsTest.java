package com.dalvania.email.securemail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.icegreen.greenmail.store.StoredMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import jakarta.mail.Flags;

/** The folder lists of MainActivity over a GreenMail mailbox: listing, paging, folders, filters, search. */
@RunWith(RobolectricTestRunner.class)
public class MailListsTest extends MailScreenTest {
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
            drawer(items[i]);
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

    private void filter(int button) throws Exception {
        MailTestSupport.click(main.findViewById(R.id.btn_right_title), 300);
        AppHost.dialog(main, "AllTypeMailDialog").findViewById(button).performClick();
    }
}
