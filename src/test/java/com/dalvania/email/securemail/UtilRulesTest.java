package com.dalvania.email.securemail;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.account.sync.SyncOfflineDataActivity;
import com.dalvania.email.securemail.ui.compose.ComposeMailActivity;
import com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.FilesMangerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules of the app's utils that jobs rest on, through the screens that use them: the address
 * check (ValidateUtils), joining words (MyTextUtils.format), file sizes (FileUtils) and the
 * network state (NetworkUtil).
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    private Activity top;

    @After
    public void tearDown() throws Exception {
        MailTestSupport.stop();
    }

    /** An address with no dot in its domain is refused before any server is asked. */
    @Test
    public void signInRefusesAMalformedAddress() throws Exception {
        MailTestSupport.start();
        top = AppHost.settle(AppHost.launch(SyncOfflineDataActivity.class, null), 8000);
        click(R.id.btn_other_mail);
        ((EditText) top.findViewById(R.id.edt_email)).setText("someone@yahoo");
        ((EditText) top.findViewById(R.id.edt_password)).setText("secret1");
        click(R.id.btn_sign_in);
        assertEquals(top.getString(R.string.msg_email_incorrect_format),
                ((TextView) top.findViewById(R.id.tv_login_failed)).getText().toString());
        assertNull(AccountHelper.getInstance(top).getCurrentAccount());
    }

    /** The default signature is its words joined with single spaces. */
    @Test
    public void aNewMailCarriesTheDefaultSignature() throws Exception {
        top = compose();
        String signature = ((TextView) top.findViewById(R.id.edt_signature)).getText().toString();
        assertTrue(signature, signature.matches("--\n" + Pattern.quote(top.getString(R.string.msg_sent_from_email_client_app_0))
                + " \\S+ " + Pattern.quote(top.getString(R.string.msg_sent_from_email_client_app_2))));
    }

    /** The account's limit is 25 MB (of 1024 * 1024 bytes): up to it files are picked; over it Done is refused. */
    @Test
    public void theFileManagerKeepsTheAttachmentsWithinTheLimit() throws Exception {
        top = compose();
        File storage = Environment.getExternalStorageDirectory();
        try (RandomAccessFile big = new RandomAccessFile(new File(storage, "big.bin"), "rw")) {
            big.setLength(25L * 1024 * 1024);
        }
        try (RandomAccessFile one = new RandomAccessFile(new File(storage, "one.bin"), "rw")) {
            one.setLength(1);
        }
        top = ComposeUi.attachFrom(top, R.id.btn_from_file);
        assertEquals(FilesMangerActivity.class, top.getClass());
        ComposeUi.clickRow(top, R.id.rv_files, storage.getName());
        ComposeUi.clickRow(top, R.id.rv_files, "big.bin");
        assertEquals("25 MB", ComposeUi.text(top, R.id.tv_all_size));
        ComposeUi.clickRow(top, R.id.rv_files, "one.bin");
        assertEquals(top.getString(R.string.msg_over_size_attach_files) + " 25 MB", ShadowToast.getTextOfLatestToast());
        assertEquals(top.getString(R.string.msg_select) + " 1, ", ComposeUi.text(top, R.id.tv_quantity));
        shadowOf(top).clickMenuItem(R.id.action_done);
        assertTrue(top.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(top).getResultCode());
    }

    /** Offline, asking for the app lock's reset code says so instead of calling the web API. */
    @Test
    public void forgotPasswordOfflineAsksForAConnection() throws Exception {
        MailTestSupport.start();
        top = AppLockTest.forgotPassword();
        for (Context context : new Context[]{top, RuntimeEnvironment.getApplication()}) {
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        ComposeUi.find(top.getWindow().getDecorView(), "Send verification code").performClick();
        assertEquals(top.getString(R.string.msg_please_check_internet_connect), ShadowToast.getTextOfLatestToast());
    }

    private static Activity compose() throws Exception {
        Activity compose = ComposeUi.composeFrom(MailTestSupport.signedInMain());
        assertEquals(ComposeMailActivity.class, compose.getClass());
        return compose;
    }

    private void click(int id) throws Exception {
        MailTestSupport.click(top.findViewById(id), 400);
    }
}
