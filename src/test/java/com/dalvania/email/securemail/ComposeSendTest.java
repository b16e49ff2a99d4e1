package com.dalvania.email.securemail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvania.email.securemail.data.local.database.sqlite.SqliteAccountManager;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.compose.ComposeMailActivity;
import com.dalvania.email.securemail.ui.mail.compose.contacts.AllSuggessAccountMailActivity;
import com.dalvania.email.securemail.ui.mail.compose.media.AllMediaActivity;
import com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.FilesMangerActivity;
import com.dalvania.email.securemail.ui.main.MainActivity;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import static com.dalvania.email.securemail.ComposeUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New mails from the compose screen of a signed-in other-mail account, through GreenMail. */
@RunWith(RobolectricTestRunner.class)
public class ComposeSendTest {
    static final String ME = "me@yahoo.com";

    @Before
    public void setUp() throws Exception {
        MailTestSupport.start();
        MailTestSupport.addUser(ME, "secret");
        MailTestSupport.signIn(ME, "secret");
    }

    @After
    public void tearDown() throws Exception {
        MailTestSupport.stop();
    }

    @Test
    public void sendsToTwoWithCcBccAndAFileFromTheFileManager() throws Exception {
        Files.write(new File(Environment.getExternalStorageDirectory(), "report.txt").toPath(), "numbers".getBytes());
        ComposeMailActivity compose = AppHost.launch(ComposeMailActivity.class, null);
        type(compose, R.id.input_to_mails_view, "ann@mail.test", "bob@mail.test");
        type(compose, R.id.input_cc_mails_view, "cat@mail.test");
        type(compose, R.id.input_bcc_mails_view, "dan@mail.test");
        write(compose, "Report", "See attached");
        Activity picker = attachFrom(compose, R.id.btn_from_file);
        assertEquals(FilesMangerActivity.class, picker.getClass());
        clickRow(picker, R.id.rv_files, Environment.getExternalStorageDirectory().getName());
        clickRow(picker, R.id.rv_files, "report.txt");
        done(compose, picker);
        send(compose);

        for (String to : new String[]{"ann@mail.test", "bob@mail.test", "cat@mail.test", "dan@mail.test"}) {
            assertEquals(to, 1, inbox(to).length);
        }
        MimeMessage mail = inbox("ann@mail.test")[0];
        assertEquals("Report", mail.getSubject());
        assertEquals(2, mail.getRecipients(Message.RecipientType.TO).length);
        assertEquals("cat@mail.test", mail.getRecipients(Message.RecipientType.CC)[0].toString());
        assertNull(mail.getRecipients(Message.RecipientType.BCC));
        Multipart parts = (Multipart) mail.getContent();
        assertEquals("report.txt", parts.getBodyPart(1).getFileName());
        assertEquals("numbers", content(parts.getBodyPart(1)));
        assertEquals("Report", folder(ME, "Sent")[0].getSubject());
    }

    @Test
    public void noRecipientOrABadAddressShowsTheErrorAndKeepsTheMail() throws Exception {
        ComposeMailActivity compose = AppHost.launch(ComposeMailActivity.class, null);
        write(compose, "Hi", "Hello");
        shadowOf(compose).clickMenuItem(R.id.action_send);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(compose.getString(R.string.msg_empty_to_address_recipient),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();
        assertFalse(compose.isFinishing());

        ((EditText) compose.findViewById(R.id.input_to_mails_view).findViewById(R.id.searchView)).append("ann@mail");
        shadowOf(compose).clickMenuItem(R.id.action_send);
        assertEquals(compose.getString(R.string.msg_incorrect_mail_to), ShadowToast.getTextOfLatestToast());
        assertFalse(compose.isFinishing());
    }

    @Test
    public void attachesAPictureFromTheMediaPicker() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "cat.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ShadowContentResolver.registerProviderInternal("media", new MediaStore(picture));
        ComposeMailActivity compose = AppHost.launch(ComposeMailActivity.class, null);
        Activity picker = attachFrom(compose, R.id.btn_image_or_video);
        assertEquals(AllMediaActivity.class, picker.getClass());
        RecyclerView media = picker.findViewById(R.id.rv_media);
        assertTrue(MailTestSupport.idleUntil(() -> media.getChildCount() == 1, 5000));
        media.getChildAt(0).findViewById(R.id.cv_container).performClick();
        done(compose, picker);
        assertEquals("1 file 3 B", text(compose, R.id.tv_all_size));
    }

    @Test
    public void sharingTextAndAFileOrMailtoFillsTheFields() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "cat.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ShadowContentResolver.registerProviderInternal("media", new MediaStore(picture));
        Intent share = new Intent(RuntimeEnvironment.getApplication(), ComposeMailActivity.class)
                .setAction(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_TEXT, "Line one\nLine two").putExtra(Intent.EXTRA_SUBJECT, "Shared")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
        ComposeMailActivity compose = AppHost.launch(ComposeMailActivity.class, share);
        assertEquals("Shared", text(compose, R.id.edt_subject));
        assertEquals("Line one\nLine two", text(compose, R.id.edt_compose_mail));
        assertEquals("1 file 3 B", text(compose, R.id.tv_all_size));

        Intent mailto = new Intent(RuntimeEnvironment.getApplication(), ComposeMailActivity.class)
                .setAction(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:")).putExtra(Intent.EXTRA_SUBJECT, "Hello")
                .putExtra(Intent.EXTRA_EMAIL, new String[]{"ann@mail.test", "bob@mail.test"});
        compose = AppHost.launch(ComposeMailActivity.class, mailto);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ann@mail.test", "bob@mail.test"), addresses(compose, R.id.input_to_mails_view));
        assertEquals("Hello", text(compose, R.id.edt_subject));
    }

    @Test
    public void suggestsAddressesMailedBefore() throws Exception {
        ComposeMailActivity compose = AppHost.launch(ComposeMailActivity.class, null);
        type(compose, R.id.input_to_mails_view, "ann@mail.test");
        write(compose, "Hi", "Hello");
        send(compose);

        compose = AppHost.launch(ComposeMailActivity.class, null);
        compose.findViewById(R.id.input_to_mails_view).findViewById(R.id.btn_add_suggess).performClick();
        Activity picker = AppHost.settle(compose, 3000);
        assertEquals(AllSuggessAccountMailActivity.class, picker.getClass());
        clickRow(picker, R.id.rv_all_account, "ann@mail.test");
        assertEquals(compose, AppHost.settle(picker, 3000));
        assertEquals(Collections.singletonList("ann@mail.test"), addresses(compose, R.id.input_to_mails_view));
    }

    @Test
    public void theAccountSignatureEndsANewMail() throws Exception {
        Account account = AccountHelper.getInstance(RuntimeEnvironment.getApplication()).getCurrentAccount();
        account.setSignature("Ann\nSales");
        SqliteAccountManager.getInstance(RuntimeEnvironment.getApplication()).updateAccount(account);
        ComposeMailActivity compose = AppHost.launch(ComposeMailActivity.class, null);
        type(compose, R.id.input_to_mails_view, "ann@mail.test");
        write(compose, "Hi", "Hello");
        send(compose);
        assertTrue(GreenMailUtil.getBody(inbox("ann@mail.test")[0]).trim().endsWith("Hello</p>\r\n<br/>--<br/>Ann<br/>Sales"));
    }

    @Test
    public void aMailSentOfflineIsQueuedAndSentOnReconnect() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        Activity main = AppHost.settle(AppHost.launch(MainActivity.class, null), 8000);
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Activity compose = composeFrom(main);
        type(compose, R.id.input_to_mails_view, "ann@mail.test");
        write(compose, "Offline", "Hello");
        shadowOf(compose).clickMenuItem(R.id.action_send);
        assertEquals(main, AppHost.settle(compose, 3000));
        assertEquals(0, inbox("ann@mail.test").length);

        network.setActiveNetworkInfo(online);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(MailTestSupport.idleUntil(() -> inbox("ann@mail.test").length == 1, 20000));
        assertEquals("Offline", inbox("ann@mail.test")[0].getSubject());
    }
}
