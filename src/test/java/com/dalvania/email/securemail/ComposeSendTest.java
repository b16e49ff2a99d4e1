package com.dalvania.email.securemail;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvania.email.securemail.ui.compose.ComposeMailActivity;
import com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.FilesMangerActivity;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New mails from the compose screen of a signed-in other-mail account, sent through GreenMail. */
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
        File file = new File(Environment.getExternalStorageDirectory(), "report.txt");
        Files.write(file.toPath(), "quarterly numbers".getBytes(StandardCharsets.UTF_8));
        ComposeMailActivity compose = AppHost.launch(ComposeMailActivity.class, null);
        type(compose, R.id.input_to_mails_view, "ann@mail.test", "bob@mail.test");
        type(compose, R.id.input_cc_mails_view, "cat@mail.test");
        type(compose, R.id.input_bcc_mails_view, "dan@mail.test");
        write(compose, "Report", "See attached");

        Activity picker = attachDialogChoice(compose, R.id.btn_from_file);
        assertEquals(FilesMangerActivity.class, picker.getClass());
        clickRow(picker, R.id.rv_files, Environment.getExternalStorageDirectory().getName());
        clickRow(picker, R.id.rv_files, "report.txt");
        done(compose, picker);
        assertTrue(((TextView) compose.findViewById(R.id.tv_all_size)).getText().toString().startsWith("1 "));

        shadowOf(compose).clickMenuItem(R.id.action_send);
        assertTrue(MailTestSupport.idleUntil(() -> inbox("ann@mail.test").length + inbox("bob@mail.test").length
                + inbox("cat@mail.test").length + inbox("dan@mail.test").length == 4, 20000));
        MimeMessage ann = inbox("ann@mail.test")[0];
        assertEquals("Report", ann.getSubject());
        assertEquals(2, ann.getRecipients(Message.RecipientType.TO).length);
        assertEquals("cat@mail.test", ann.getRecipients(Message.RecipientType.CC)[0].toString());
        assertNull(ann.getRecipients(Message.RecipientType.BCC));
        Multipart parts = (Multipart) ann.getContent();
        assertEquals("report.txt", parts.getBodyPart(1).getFileName());
        assertEquals("quarterly numbers", new String(parts.getBodyPart(1).getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(MailTestSupport.idleUntil(() -> folder(ME, "Sent").length == 1, 10000));
    }

    static MimeMessage[] inbox(String address) {
        return folder(address, "INBOX");
    }

    static MimeMessage[] folder(String address, String name) {
        try {
            com.icegreen.greenmail.user.GreenMailUser user = MailTestSupport.greenMail.getUserManager().getUserByEmail(address);
            com.icegreen.greenmail.store.MailFolder folder = user == null ? null
                    : MailTestSupport.greenMail.getManagers().getImapHostManager().getFolder(user, name);
            return folder == null ? new MimeMessage[0]
                    : folder.getMessages().stream().map(m -> m.getMimeMessage()).toArray(MimeMessage[]::new);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Types each address into the field and presses the keyboard's Done, as a user does. */
    static void type(Activity activity, int inputId, String... addresses) {
        EditText edit = activity.findViewById(inputId).findViewById(R.id.searchView);
        for (String address : addresses) {
            edit.append(address);
            edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
    }

    static void write(Activity compose, String subject, String body) {
        ((EditText) compose.findViewById(R.id.edt_subject)).setText(subject);
        ((EditText) compose.findViewById(R.id.edt_compose_mail)).setText(body);
    }

    /** Taps the paper clip, then the choice in the attach dialog; returns the screen then on top. */
    static Activity attachDialogChoice(AppCompatActivity compose, int choice) throws Exception {
        compose.findViewById(R.id.img_clip).performClick();
        MailTestSupport.idleUntil(() -> compose.getSupportFragmentManager().findFragmentByTag("AttachFileDialog") != null, 3000);
        ((android.support.v4.app.DialogFragment) compose.getSupportFragmentManager().findFragmentByTag("AttachFileDialog"))
                .getDialog().findViewById(choice).performClick();
        return AppHost.settle(compose, 3000);
    }

    /** Taps the row of the list that shows the text. */
    static void clickRow(Activity activity, int listId, String text) throws Exception {
        MailTestSupport.idleUntil(() -> find(activity.findViewById(listId), text) != null, 5000);
        View view = find(activity.findViewById(listId), text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        MailTestSupport.idleUntil(() -> false, 300);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the picker's Done; the caller gets its result as Android hands it back. */
    static void done(Activity caller, Activity picker) throws Exception {
        shadowOf(picker).clickMenuItem(R.id.action_done);
        Intent data = shadowOf(picker).getResultIntent();
        int code = shadowOf(picker).getResultCode();
        assertEquals(caller, AppHost.settle(picker, 3000));
        shadowOf(caller).receiveResult(picker.getIntent(), code, data);
    }
}
