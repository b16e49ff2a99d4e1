package com.dalvania.email.securemail;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvania.email.securemail.data.local.database.sqlite.SqliteAccountManager;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.compose.ComposeMailActivity;
import com.dalvania.email.securemail.ui.custom.InputMoreMailsView;
import com.dalvania.email.securemail.ui.mail.compose.contacts.AllSuggessAccountMailActivity;
import com.dalvania.email.securemail.ui.mail.compose.media.AllMediaActivity;
import com.dalvania.email.securemail.ui.main.MainActivity;
import com.dalvania.email.securemail.utils.FileUtils;
import com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.FilesMangerActivity;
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
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

        send(compose);
        for (String to : new String[]{"ann@mail.test", "bob@mail.test", "cat@mail.test", "dan@mail.test"}) {
            assertEquals(to, 1, inbox(to).length);
        }
        MimeMessage ann = inbox("ann@mail.test")[0];
        assertEquals("Report", ann.getSubject());
        assertEquals(2, ann.getRecipients(Message.RecipientType.TO).length);
        assertEquals("cat@mail.test", ann.getRecipients(Message.RecipientType.CC)[0].toString());
        assertNull(ann.getRecipients(Message.RecipientType.BCC));
        Multipart parts = (Multipart) ann.getContent();
        assertEquals("report.txt", parts.getBodyPart(1).getFileName());
        assertEquals("quarterly numbers", new String(parts.getBodyPart(1).getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals("Report", folder(ME, "Sent")[0].getSubject());
    }

    @Test
    public void sendWithNoRecipientOrABadAddressShowsTheErrorAndSendsNothing() throws Exception {
        ComposeMailActivity compose = AppHost.launch(ComposeMailActivity.class, null);
        write(compose, "Hi", "Hello");
        shadowOf(compose).clickMenuItem(R.id.action_send);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(compose.getString(R.string.msg_empty_to_address_recipient),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();

        ((EditText) compose.findViewById(R.id.input_to_mails_view).findViewById(R.id.searchView)).append("ann@mail");
        shadowOf(compose).clickMenuItem(R.id.action_send);
        assertEquals(compose.getString(R.string.msg_incorrect_mail_to), ShadowToast.getTextOfLatestToast());
        assertFalse(compose.isFinishing());
        MailTestSupport.idleUntil(() -> false, 2000);
        assertEquals(0, MailTestSupport.greenMail.getReceivedMessages().length);
    }

    @Test
    public void attachesAPictureFromTheMediaPicker() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "cat.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreStandIn(picture));
        ComposeMailActivity compose = AppHost.launch(ComposeMailActivity.class, null);
        Activity picker = attachDialogChoice(compose, R.id.btn_image_or_video);
        assertEquals(AllMediaActivity.class, picker.getClass());
        RecyclerView media = picker.findViewById(R.id.rv_media);
        assertTrue(MailTestSupport.idleUntil(() -> media.getChildCount() == 1, 5000));
        media.getChildAt(0).findViewById(R.id.cv_container).performClick();
        done(compose, picker);
        assertEquals("1 " + compose.getString(R.string.file) + " " + FileUtils.readableFileSize(picture.length()),
                ((TextView) compose.findViewById(R.id.tv_all_size)).getText().toString());
    }

    @Test
    public void sharingTextAndAFileOrMailtoFillsTheFields() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "cat.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreStandIn(picture));
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_TEXT, "Line one\nLine two").putExtra(Intent.EXTRA_SUBJECT, "Shared")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
        ComposeMailActivity compose = AppHost.launch(ComposeMailActivity.class, send.setClass(RuntimeEnvironment.getApplication(), ComposeMailActivity.class));
        assertEquals("Shared", ((TextView) compose.findViewById(R.id.edt_subject)).getText().toString());
        assertEquals("Line one\nLine two", ((TextView) compose.findViewById(R.id.edt_compose_mail)).getText().toString());
        assertEquals("1 " + compose.getString(R.string.file) + " 3 B", ((TextView) compose.findViewById(R.id.tv_all_size)).getText().toString());

        Intent sendTo = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_SUBJECT, "Hello")
                .putExtra(Intent.EXTRA_EMAIL, new String[]{"ann@mail.test", "bob@mail.test"});
        compose = AppHost.launch(ComposeMailActivity.class, sendTo.setClass(RuntimeEnvironment.getApplication(), ComposeMailActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ann@mail.test", "bob@mail.test"),
                ((InputMoreMailsView) compose.findViewById(R.id.input_to_mails_view)).getAddressMails());
        assertEquals("Hello", ((TextView) compose.findViewById(R.id.edt_subject)).getText().toString());
    }

    @Test
    public void suggestsAddressesMailedBefore() throws Exception {
        ComposeMailActivity compose = AppHost.launch(ComposeMailActivity.class, null);
        type(compose, R.id.input_to_mails_view, "ann@mail.test");
        write(compose, "Hi", "Hello");
        send(compose);

        ComposeMailActivity next = AppHost.launch(ComposeMailActivity.class, null);
        next.findViewById(R.id.input_to_mails_view).findViewById(R.id.btn_add_suggess).performClick();
        Activity picker = AppHost.settle(next, 3000);
        assertEquals(AllSuggessAccountMailActivity.class, picker.getClass());
        clickRow(picker, R.id.rv_all_account, "ann@mail.test");
        returnTo(next, picker);
        assertEquals(Collections.singletonList("ann@mail.test"),
                ((InputMoreMailsView) next.findViewById(R.id.input_to_mails_view)).getAddressMails());
    }

    @Test
    public void theAccountSignatureEndsANewMail() throws Exception {
        Account account = AccountHelper.getInstance(RuntimeEnvironment.getApplication()).getCurrentAccount();
        account.setSignature("Ann\nSales");
        SqliteAccountManager.getInstance(RuntimeEnvironment.getApplication()).updateAccount(account);
        ComposeMailActivity compose = AppHost.launch(ComposeMailActivity.class, null);
        assertEquals("--\nAnn\nSales", ((TextView) compose.findViewById(R.id.edt_signature)).getText().toString());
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
        find(main.getWindow().getDecorView(), "Compose").performClick();
        Activity compose = AppHost.settle(main, 3000);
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

    /** MediaStore as the app reads it: these images and no videos. */
    static class MediaStoreStandIn extends ContentProvider {
        final File[] images;

        MediaStoreStandIn(File... images) {
            this.images = images;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "_display_name", "_size", "date_added"});
            for (int i = 0; uri.getPath().contains("/images/") && i < images.length; i++) {
                cursor.addRow(new Object[]{i + 1, images[i].getPath(), images[i].getName(), images[i].length(), 1700000000L});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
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

    /** Taps Send and waits until the app reports the mail sent. */
    static void send(Activity compose) throws Exception {
        ShadowToast.reset();
        shadowOf(compose).clickMenuItem(R.id.action_send);
        assertTrue(MailTestSupport.idleUntil(() -> ShadowToast.showedToast(compose.getString(R.string.msg_sent_mail_success)), 20000));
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

    static View find(View view, String text) {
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
        returnTo(caller, picker);
    }

    /** The finished picker's result goes back to the caller, as Android hands it back. */
    static void returnTo(Activity caller, Activity picker) throws Exception {
        Intent data = shadowOf(picker).getResultIntent();
        int code = shadowOf(picker).getResultCode();
        assertEquals(caller, AppHost.settle(picker, 3000));
        shadowOf(caller).receiveResult(picker.getIntent(), code, data);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
