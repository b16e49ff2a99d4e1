package com.dalvania.email.securemail;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvania.email.securemail.ui.custom.InputMoreMailsView;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the compose screen and its pickers as a user does, and reads the mail server's folders. */
final class ComposeUi {
    private ComposeUi() {
    }

    /** Taps the main screen's Compose button; returns the compose screen. */
    static Activity composeFrom(Activity main) throws Exception {
        find(main.getWindow().getDecorView(), "Compose").performClick();
        return AppHost.settle(main, 3000);
    }

    /** Types each address into the field and presses the keyboard's Done. */
    static void type(Activity compose, int inputId, String... addresses) {
        EditText edit = compose.findViewById(inputId).findViewById(R.id.searchView);
        for (String address : addresses) {
            edit.append(address);
            edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
    }

    static List<String> addresses(Activity compose, int inputId) {
        return ((InputMoreMailsView) compose.findViewById(inputId)).getAddressMails();
    }

    static void write(Activity compose, String subject, String body) {
        ((EditText) compose.findViewById(R.id.edt_subject)).setText(subject);
        ((EditText) compose.findViewById(R.id.edt_compose_mail)).setText(body);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps Send and waits until the app reports the mail sent. */
    static void send(Activity compose) throws Exception {
        ShadowToast.reset();
        shadowOf(compose).clickMenuItem(R.id.action_send);
        assertTrue(MailTestSupport.idleUntil(() -> ShadowToast.showedToast(compose.getString(R.string.msg_sent_mail_success)), 20000));
    }

    /** Taps the paper clip, then the choice in the attach dialog; returns the screen then on top. */
    static Activity attachFrom(Activity compose, int choice) throws Exception {
        compose.findViewById(R.id.img_clip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.dialog(compose, "AttachFileDialog").findViewById(choice).performClick();
        return AppHost.settle(compose, 3000);
    }

    /** Taps the row (within the view of that id) that shows the text. */
    static void clickRow(Activity activity, int within, String text) throws Exception {
        MailTestSupport.idleUntil(() -> find(activity.findViewById(within), text) != null, 5000);
        View view = find(activity.findViewById(within), text);
        while (!view.isClickable()) view = (View) view.getParent();
        MailTestSupport.click(view, 300);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the picker's Done; the picker hands its result back to the caller. */
    static void done(Activity caller, Activity picker) throws Exception {
        shadowOf(picker).clickMenuItem(R.id.action_done);
        assertEquals(caller, AppHost.settle(picker, 3000));
    }

    static MimeMessage[] inbox(String address) {
        return folder(address, "INBOX");
    }

    /** The messages in the user's folder on the mail server (none when there is no such user). */
    static MimeMessage[] folder(String address, String name) {
        try {
            GreenMailUser user = MailTestSupport.greenMail.getUserManager().getUserByEmail(address);
            MailFolder folder = user == null ? null : MailTestSupport.greenMail.getManagers().getImapHostManager().getFolder(user, name);
            return folder == null ? new MimeMessage[0] : folder.getMessages().stream().map(m -> m.getMimeMessage()).toArray(MimeMessage[]::new);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String content(Part part) throws Exception {
        return new String(part.getInputStream().readAllBytes(), "UTF-8").trim();
    }

    /** MediaStore as the app reads it: these images and no videos. */
    static class MediaStore extends ContentProvider {
        final File[] images;

        MediaStore(File... images) {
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
}
