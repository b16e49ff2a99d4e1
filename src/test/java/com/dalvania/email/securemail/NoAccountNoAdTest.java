package com.dalvania.email.securemail;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.account.signin.google.SignInGoogleActivity;
import com.dalvania.email.securemail.ui.account.signin.home.SignInHomeActivity;
import com.dalvania.email.securemail.ui.account.sync.SyncOfflineDataActivity;
import com.dalvania.email.securemail.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in with no Microsoft or Google account on the device, and the screens that show ads when
 * no ad is ever filled.
 */
@RunWith(RobolectricTestRunner.class)
public class NoAccountNoAdTest {
    @After
    public void tearDown() throws Exception {
        MailTestSupport.stop();
    }

    /** Outlook's and Hotmail's connect answer with their error, which keeps the sign-in screen as it was. */
    @Test
    public void microsoftButtonsWithNoMicrosoftAccountStayOnSignIn() throws Exception {
        MailTestSupport.start();
        Activity top = AppHost.settle(AppHost.launch(SyncOfflineDataActivity.class, null), 8000);
        assertEquals(SignInHomeActivity.class, top.getClass());
        for (int button : new int[]{R.id.btn_outlook, R.id.btn_hotmail}) {
            top.findViewById(button).performClick();
            assertEquals(top, AppHost.settle(top, 2000));
            assertEquals(View.GONE, top.findViewById(R.id.frm_confirmpassword).getVisibility());
        }
        assertNoAccount(top);
    }

    /** The Google screen shows its sign-in error; OK goes back to the sign-in screen. */
    @Test
    public void googleWithNoGoogleAccountShowsItsErrorAndGoesBack() throws Exception {
        MailTestSupport.start();
        Activity home = AppHost.settle(AppHost.launch(SyncOfflineDataActivity.class, null), 8000);
        home.findViewById(R.id.btn_google).performClick();
        Activity top = AppHost.settle(home, 5000);
        assertEquals(SignInGoogleActivity.class, top.getClass());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(top.getString(R.string.sign_in_google_error),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(home, AppHost.settle(top, 3000));
        assertNoAccount(home);
    }

    /** The start's "Loading ..." closes when the interstitial fails; the empty inbox shows its empty view. */
    @Test
    public void withNoAdTheStartDialogClosesAndTheEmptyInboxShowsEmpty() throws Exception {
        MainActivity main = MailTestSupport.signedInMain();
        ProgressDialog loading = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && "Loading ...".equals(shadowOf((ProgressDialog) dialog).getMessage().toString())) {
                loading = (ProgressDialog) dialog;
            }
        }
        assertFalse(loading.isShowing());
        TextView empty = main.findViewById(R.id.frm_inbox_mail).findViewById(R.id.tv_no_data);
        assertTrue(MailTestSupport.idleUntil(empty::isShown, 10000));
        assertEquals(main.getString(R.string.msg_nothing_found), empty.getText().toString());
    }

    private static void assertNoAccount(Activity top) {
        assertNull(AccountHelper.getInstance(top).getCurrentAccount());
        assertEquals(0, AccountManager.get(top).getAccounts().length);
    }
}
