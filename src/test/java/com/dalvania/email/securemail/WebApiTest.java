package com.dalvania.email.securemail;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.account.signin.home.SignInHomeActivity;
import com.dalvania.email.securemail.ui.account.sync.SyncOfflineDataActivity;
import com.dalvania.email.securemail.ui.applock.setup.forgotpass.ResetPassActivity;
import com.dalvania.email.securemail.ui.applock.unlockapp.UnlockAppOnResumeActivity;
import com.dalvania.email.securemail.ui.main.MainActivity;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.WebApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's own web API (stand-in server) with the forgot-password and sign-in-settings jobs. */
@RunWith(RobolectricTestRunner.class)
public class WebApiTest {
    private GreenMail mail;
    private WebApiServer api;

    @Before
    public void startServers() throws Exception {
        mail = new GreenMail(ServerSetup.dynamicPort(new ServerSetup[]{ServerSetupTest.SMTP, ServerSetupTest.IMAPS}));
        mail.start();
        api = new WebApiServer(0, "127.0.0.1", mail.getSmtp().getPort());
        api.start();
        System.setProperty("emailapi.base_url", "http://127.0.0.1:" + api.getPort() + "/misc_api.php/");
        MailTestSupport.resetSingletons(); // the web API client is built anew for this port
    }

    @After
    public void stopServers() throws Exception {
        api.stop();
        mail.stop();
        MailTestSupport.stop();
    }

    @Test
    public void forgotPasswordMailsACodeThatOpensResetAndTheNewPasscodeUnlocks() throws Exception {
        Activity top = AppLockTest.forgotPassword();

        withText(top, "Send verification code").performClick();
        assertTrue(mail.waitForIncomingEmail(10000, 1));
        top = AppHost.settle(top, 5000);
        assertEquals(top.getString(R.string.reset_pass_confirm_sent_email), ShadowToast.getTextOfLatestToast());
        assertEquals("owner@localhost", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
        Matcher code = Pattern.compile("\\b[0-9a-f]{6}\\b").matcher(GreenMailUtil.getBody(mail.getReceivedMessages()[0]));
        assertTrue(code.find());

        EditText input = top.findViewById(R.id.edt_code_to_reset_pass);
        input.setText("zzzzzz");
        withText(top, "Reset password").performClick();
        assertEquals(top.getString(R.string.reset_code_not_correct), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(top).peekNextStartedActivity());
        input.setText(code.group());
        withText(top, "Reset password").performClick();
        top = AppHost.settle(top, 5000);
        assertEquals(ResetPassActivity.class, top.getClass());

        top.findViewById(R.id.layout_change_pass_type).performClick();
        AppLockTest.tap(top, 5, 6, 7, 8);
        AppLockTest.tap(top, 5, 6, 7, 8);
        assertEquals(MainActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());

        Activity lock = AppHost.launch(UnlockAppOnResumeActivity.class, null);
        AppLockTest.tap(lock, 1, 2, 3, 4);
        assertFalse(lock.isFinishing());
        AppLockTest.tap(lock, 5, 6, 7, 8);
        assertTrue(lock.isFinishing());
    }

    /**
     * The mailboxes of yahoo.com are on localhost here, not on the provider's servers (MailTestSupport's,
     * where they don't exist): the first sign-in fails, finds no settings and signs in with manual
     * ones, which are posted; the next address of the domain gets them when its first try fails.
     */
    @Test
    public void signInSettingsArePostedAndGivenToTheNextSignInOfTheDomain() throws Exception {
        MailTestSupport.start();
        mail.setUser("first@yahoo.com", "first@yahoo.com", "secret1");
        mail.setUser("second@yahoo.com", "second@yahoo.com", "secret2");
        Activity top = AppHost.settle(AppHost.launch(SyncOfflineDataActivity.class, null), 8000);
        View screen = top.getWindow().getDecorView();
        signIn(screen, "first@yahoo.com", "secret1");
        TextView failed = screen.findViewById(R.id.tv_login_failed);
        assertTrue(MailTestSupport.idleUntil(() -> failed.getText().length() > 0, 20000));

        MailTestSupport.click(screen.findViewById(R.id.btn_manual_config), 400);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edt_host)).setText("localhost");
        ((EditText) dialog.findViewById(R.id.edt_port)).setText(String.valueOf(mail.getImaps().getPort()));
        ((EditText) dialog.findViewById(R.id.edt_out_host)).setText("localhost");
        ((EditText) dialog.findViewById(R.id.edt_out_port)).setText(String.valueOf(mail.getSmtp().getPort()));
        dialog.findViewById(R.id.btn_sign_in).performClick();
        String posted = "\"imap_host\":\"localhost\",\"imap_port\":\"" + mail.getImaps().getPort() + "\"";
        assertTrue(MailTestSupport.idleUntil(() -> storedSettings("yahoo.com").contains(posted), 20000));

        top = AppHost.launch(SignInHomeActivity.class, null);
        signIn(top.getWindow().getDecorView(), "second@yahoo.com", "secret2");
        AccountHelper accounts = AccountHelper.getInstance(top);
        assertTrue(MailTestSupport.idleUntil(() -> accounts.getCurrentAccount() != null
                && "second@yahoo.com".equals(accounts.getCurrentAccount().getAccountEmail()), 20000));
        assertEquals(MainActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
    }

    private static void signIn(View screen, String address, String password) throws Exception {
        MailTestSupport.click(screen.findViewById(R.id.btn_other_mail), 400);
        ((EditText) screen.findViewById(R.id.edt_email)).setText(address);
        ((EditText) screen.findViewById(R.id.edt_password)).setText(password);
        screen.findViewById(R.id.btn_sign_in).performClick();
    }

    private String storedSettings(String domain) {
        String url = "http://127.0.0.1:" + api.getPort() + "/misc_api.php/?function_id=2&type=2&domain=" + domain;
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static View withText(Activity activity, String text) {
        View found = ComposeUi.find(activity.getWindow().getDecorView(), text);
        if (found == null) throw new AssertionError("No view shows " + text + " on " + activity);
        return found;
    }
}
