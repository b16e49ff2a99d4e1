package com.dalvania.email.securemail;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.remote.mail.google.GmailHelper;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.account.sync.SyncOfflineDataActivity;
import com.dalvania.email.securemail.ui.custom.ConfigServerLoginDialog;
import com.microsoft.office365.connectmicrosoftgraph.AuthenticationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in from the sign-in screen to each kind of account, ending on the inbox from GreenMail. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private Activity top;
    private View screen;

    @Before
    public void setUp() throws Exception {
        MailTestSupport.start();
        top = AppHost.settle(AppHost.launch(SyncOfflineDataActivity.class, null), 8000);
        screen = top.getWindow().getDecorView();
    }

    @After
    public void tearDown() throws Exception {
        MailTestSupport.stop();
    }

    @Test
    public void otherMailFromTheProviderData() throws Exception {
        mailbox("someone@yahoo.com", "secret1");
        click(R.id.btn_other_mail);
        type(R.id.edt_email, "someone@yahoo.com");
        type(R.id.edt_password, "secret1");
        click(R.id.btn_sign_in);
        assertInbox("someone@yahoo.com", "YAHOO");
    }

    /** A wrong password shows the message and offers the manual settings, which sign in. */
    @Test
    public void otherMailWrongPasswordThenManualSettings() throws Exception {
        mailbox("someone@yahoo.com", "secret1");
        click(R.id.btn_other_mail);
        type(R.id.edt_email, "someone@yahoo.com");
        type(R.id.edt_password, "wrong1");
        click(R.id.btn_sign_in);
        TextView failed = screen.findViewById(R.id.tv_login_failed);
        assertTrue(MailTestSupport.idleUntil(() -> failed.getText().length() > 0, 20000));
        assertEquals("Check your Email Address or Password", failed.getText().toString());
        assertNull(AccountHelper.getInstance(top).getAccount("someone@yahoo.com"));

        click(R.id.btn_manual_config);
        screen = dialog().getDialog().getWindow().getDecorView();
        type(R.id.edt_password, "secret1");
        type(R.id.edt_host, "imap.mail.yahoo.com");
        type(R.id.edt_port, "993");
        type(R.id.edt_out_host, "smtp.mail.yahoo.com");
        type(R.id.edt_out_port, "465");
        click(R.id.btn_sign_in);
        assertInbox("someone@yahoo.com", "YAHOO");
    }

    @Test
    public void yandex() throws Exception {
        mailbox("someone@yandex.com", "secret1");
        click(R.id.btn_yandex);
        type(R.id.edt_email, "someone@yandex.com");
        type(R.id.edt_password, "secret1");
        click(R.id.btn_sign_in);
        assertInbox("someone@yandex.com", "YANDEX");
    }

    /**
     * The Microsoft account of the device gives the address; a wrong password is refused first, and
     * the password can then be shown and the manual settings opened.
     */
    @Test
    public void outlook() throws Exception {
        mailbox("someone@outlook.com", "secret1");
        microsoftAccount("someone@outlook.com");
        click(R.id.btn_outlook);
        assertEquals("someone@outlook.com", ((TextView) screen.findViewById(R.id.txt_email)).getText().toString());
        type(R.id.edt_password, "wrong1");
        click(R.id.btn_sign_in);
        TextView failed = screen.findViewById(R.id.tv_login_failed);
        assertTrue(MailTestSupport.idleUntil(() -> failed.getText().length() > 0, 20000));
        assertEquals("Please check your Password", failed.getText().toString());
        assertNull(AccountHelper.getInstance(top).getAccount("someone@outlook.com"));
        click(R.id.btn_show_password);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) screen.findViewById(R.id.edt_password)).getInputType());
        click(R.id.btn_manual_config);
        assertTrue(dialog() instanceof ConfigServerLoginDialog);
        dialog().dismiss();

        type(R.id.edt_password, "secret1");
        click(R.id.btn_sign_in);
        assertInbox("someone@outlook.com", "OUTLOOK");

        screen = top.getWindow().getDecorView(); // signed out, the same address by the Hotmail button
        click(R.id.btn_sign_out);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        top = AppHost.settle(top, 3000);
        screen = top.getWindow().getDecorView();
        click(R.id.btn_hotmail);
        type(R.id.edt_password, "secret1");
        click(R.id.btn_sign_in);
        assertInbox("someone@outlook.com", "HOTMAIL");
    }

    /** The Google account of the device and its token for the app's scopes; IMAP by XOAUTH2. */
    @Test
    public void google() throws Exception {
        mailbox("someone@gmail.com", "token-123");
        android.accounts.Account device = new android.accounts.Account("someone@gmail.com", "com.google");
        AccountManager accounts = AccountManager.get(top);
        shadowOf(accounts).addAccount(device);
        accounts.setAuthToken(device, GmailHelper.getInstance().getCredential().getScope(), "token-123");
        click(R.id.btn_google);
        assertInbox("someone@gmail.com", "GOOGLE");
    }

    private static void mailbox(String address, String password) throws Exception {
        MailTestSupport.addUser(address, password);
        MailTestSupport.deliver(address, "INBOX", "Hello from GreenMail", "Hi");
    }

    private void microsoftAccount(String address) {
        shadowOf(AccountManager.get(top)).addAccount(
                new android.accounts.Account(address, AuthenticationManager.MICROSOFT_ACCOUNT_TYPE));
    }

    private DialogFragment dialog() {
        DialogFragment dialog = null;
        for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) dialog = (DialogFragment) f;
        }
        return dialog;
    }

    private void click(int id) throws Exception {
        MailTestSupport.click(screen.findViewById(id), 400);
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void assertInbox(String address, String type) throws Exception {
        top = AppHost.settleToMain(top, 10);
        Account current = AccountHelper.getInstance(RuntimeEnvironment.getApplication()).getCurrentAccount();
        assertEquals(address, current.getAccountEmail());
        assertEquals(type, current.getAccountType());
        RecyclerView list = top.findViewById(R.id.rv_mails);
        assertTrue(AppHost.texts(top).toString(), MailTestSupport.idleUntil(() -> list.getAdapter() != null
                && list.getAdapter().getItemCount() > 0 && AppHost.texts(top).contains("Hello from GreenMail"), 20000));
    }
}
