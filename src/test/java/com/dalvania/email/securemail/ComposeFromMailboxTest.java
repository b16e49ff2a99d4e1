package com.dalvania.email.securemail;

import android.accounts.AccountManager;
import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.widget.EditText;

import com.dalvania.email.securemail.data.local.database.sqlite.SqliteAccountManager;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.account.sync.SyncOfflineDataActivity;
import com.dalvania.email.securemail.ui.compose.ComposeMailActivity;
import com.dalvania.email.securemail.ui.mail.detail.MailDetailActivity;
import com.dalvania.email.securemail.ui.main.MainActivity;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.microsoft.office365.connectmicrosoftgraph.AuthenticationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import standin.GraphServer;

import static com.dalvania.email.securemail.ComposeUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Compose reached from the mailbox (reply and forward from a mail, drafts) and the Outlook and Yandex accounts' sends. */
@RunWith(RobolectricTestRunner.class)
public class ComposeFromMailboxTest {
    static final String ME = "me@yahoo.com";

    @Before
    public void setUp() throws Exception {
        MailTestSupport.start();
    }

    @After
    public void tearDown() throws Exception {
        MailTestSupport.stop();
    }

    @Test
    public void repliesRepliesToAllAndForwardsFromTheDetailScreen() throws Exception {
        MailTestSupport.addUser(ME, "secret");
        MailTestSupport.deliverRaw(ME, "INBOX", "From: Sam <sam@mail.test>\r\nTo: " + ME + ", cat@mail.test\r\n"
                + "Subject: Plans\r\nContent-Type: multipart/mixed; boundary=b\r\n\r\n--b\r\n"
                + "Content-Type: text/plain\r\n\r\nLet us meet\r\n--b\r\nContent-Type: text/plain\r\n"
                + "Content-Disposition: attachment; filename=plan.txt\r\n\r\nstep one\r\n--b--\r\n");
        MailTestSupport.signIn(ME, "secret");
        Activity main = AppHost.settle(AppHost.launch(MainActivity.class, null), 8000);
        clickRow(main, R.id.rv_mails, "Plans");
        Activity detail = AppHost.settle(main, 5000);
        assertEquals(MailDetailActivity.class, detail.getClass());

        Activity compose = answer(detail, R.id.fab_reply, "Sure");
        assertEquals(Collections.singletonList("sam@mail.test"), addresses(compose, R.id.input_to_mails_view));
        send(compose);
        MimeMessage reply = inbox("sam@mail.test")[0];
        assertEquals("Re: Plans", reply.getSubject());
        assertTrue(GreenMailUtil.getBody(reply).contains("Let us meet"));

        compose = answer(AppHost.settle(compose, 3000), R.id.fab_reply_all, "Sure");
        assertEquals(Collections.singletonList("cat@mail.test"), addresses(compose, R.id.input_cc_mails_view));
        send(compose);
        assertEquals("Re: Plans", inbox("cat@mail.test")[0].getSubject());

        compose = answer(AppHost.settle(compose, 3000), R.id.fab_forward, "FYI");
        type(compose, R.id.input_to_mails_view, "dan@mail.test");
        send(compose);
        MimeMessage forward = inbox("dan@mail.test")[0];
        assertEquals("Fwd: Plans", forward.getSubject());
        Multipart parts = (Multipart) forward.getContent();
        assertTrue(GreenMailUtil.getBody(parts.getBodyPart(0)).contains("Let us meet"));
        assertEquals("plan.txt", parts.getBodyPart(1).getFileName());
        assertEquals("step one", content(parts.getBodyPart(1)));
    }

    @Test
    public void aDraftSavedOnLeavingIsReopenedFromDraftsChangedAndSent() throws Exception {
        MailTestSupport.addUser(ME, "secret");
        MailTestSupport.signIn(ME, "secret");
        Account account = AccountHelper.getInstance(RuntimeEnvironment.getApplication()).getCurrentAccount();
        account.setSignature(""); // no signature to take out of the reopened draft's text
        SqliteAccountManager.getInstance(RuntimeEnvironment.getApplication()).updateAccount(account);
        Activity main = AppHost.settle(AppHost.launch(MainActivity.class, null), 8000);
        Activity compose = composeFrom(main);
        type(compose, R.id.input_to_mails_view, "ann@mail.test");
        write(compose, "Plans", "Draft text");
        compose.onBackPressed();
        assertEquals(main, AppHost.settle(compose, 3000));
        assertTrue(MailTestSupport.idleUntil(() -> folder(ME, "Draft").length == 1, 10000));

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_nav_draft, 0);
        clickRow(main, R.id.frm_container, "Plans");
        compose = AppHost.settle(main, 5000);
        assertEquals(ComposeMailActivity.class, compose.getClass());
        assertEquals(Collections.singletonList("ann@mail.test"), addresses(compose, R.id.input_to_mails_view));
        assertEquals("Draft text", text(compose, R.id.edt_compose_mail).trim());
        ((EditText) compose.findViewById(R.id.edt_subject)).setText("Plans v2");
        send(compose);
        assertEquals("Plans v2", inbox("ann@mail.test")[0].getSubject());
        assertTrue(MailTestSupport.idleUntil(() -> folder(ME, "Draft").length == 0, 10000));
    }

    /** The Outlook account signed in on the sign-in screen; its mail goes out through Graph too. */
    @Test
    public void anOutlookAccountSendsThroughGraph() throws Exception {
        String me = "me@outlook.com";
        MailTestSupport.addUser(me, "secret");
        android.accounts.Account device = new android.accounts.Account(me, AuthenticationManager.MICROSOFT_ACCOUNT_TYPE);
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(device);
        accounts.setAuthToken(device, AuthenticationManager.GRAPH_TOKEN_TYPE, "graph-token");
        GreenMail graphMail = new GreenMail(ServerSetup.SMTP.createCopy("127.0.0.1").dynamicPort());
        graphMail.start();
        GraphServer graph = new GraphServer(0, "127.0.0.1", graphMail.getSmtp().getPort(), me);
        graph.start();
        System.setProperty("graph.base_url", "http://127.0.0.1:" + graph.getPort() + "/");
        try {
            Activity compose = composeFrom(signInOnScreen(R.id.btn_outlook, null));
            type(compose, R.id.input_to_mails_view, "ann@mail.test");
            write(compose, "Via Graph", "Hello");
            shadowOf(compose).clickMenuItem(R.id.action_send);
            assertTrue(MailTestSupport.idleUntil(() -> graphMail.getReceivedMessages().length == 1, 20000));
            MimeMessage mail = graphMail.getReceivedMessages()[0];
            assertEquals("Via Graph", mail.getSubject());
            assertEquals("ann@mail.test", mail.getRecipients(Message.RecipientType.TO)[0].toString());
            assertTrue(GreenMailUtil.getBody(mail).contains("Hello"));
        } finally {
            System.clearProperty("graph.base_url");
            graph.stop();
            graphMail.stop();
        }
    }

    /** A Yandex account, signed in on the sign-in screen, sends by SMTP and keeps a copy in Sent. */
    @Test
    public void aYandexAccountSends() throws Exception {
        MailTestSupport.addUser("me@yandex.com", "secret");
        Activity compose = composeFrom(signInOnScreen(R.id.btn_yandex, "me@yandex.com"));
        type(compose, R.id.input_to_mails_view, "ann@mail.test");
        write(compose, "From Yandex", "Hello");
        send(compose);
        assertEquals("From Yandex", inbox("ann@mail.test")[0].getSubject());
        assertEquals("From Yandex", folder("me@yandex.com", "Sent")[0].getSubject());
    }

    /** Signs in on the sign-in screen with the password "secret" (and the address, when typed); returns the main screen. */
    private static Activity signInOnScreen(int button, String address) throws Exception {
        Activity top = AppHost.settle(AppHost.launch(SyncOfflineDataActivity.class, null), 8000);
        MailTestSupport.click(top.findViewById(button), 400);
        if (address != null) ((EditText) top.findViewById(R.id.edt_email)).setText(address);
        ((EditText) top.findViewById(R.id.edt_password)).setText("secret");
        top.findViewById(R.id.btn_sign_in).performClick();
        return AppHost.settleToMain(top, 10);
    }

    /** Opens compose from the detail screen's button and writes the answer. */
    private static Activity answer(Activity detail, int button, String text) throws Exception {
        detail.findViewById(button).performClick();
        Activity compose = AppHost.settle(detail, 3000);
        assertEquals(ComposeMailActivity.class, compose.getClass());
        ((EditText) compose.findViewById(R.id.edt_compose_mail)).setText(text);
        return compose;
    }
}
