package com.dalvania.email.securemail;

import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.account.signin.home.SignInHomeActivity;
import com.dalvania.email.securemail.ui.account.sync.SyncOfflineDataActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** The signed-in accounts from the drawer: switching, adding, removing, signing out. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends MailScreenTest {
    static final String BEA = "bea@yandex.com";

    @Before
    @Override
    public void setUp() throws Exception {
        super.setUp();
        MailTestSupport.addUser(BEA, "secret2");
        mail("INBOX", "For Ann", 1, "", "a");
        mail(BEA, "INBOX", "For Bea", 1, "", "b");
        MailTestSupport.signIn(BEA, "secret2");
        open();
        waitRows("For Bea");
    }

    @Test
    public void switchesAddsAndRemovesAccounts() throws Exception {
        accountMenu(ME);
        waitRows("For Ann");

        MailTestSupport.addUser("cy@yandex.com", "secret3");
        mail("cy@yandex.com", "INBOX", "For Cy", 1, "", "c");
        accountMenu(main.getString(R.string.action_add_account));
        top = AppHost.settle(main, 3000);
        MailTestSupport.click(top.findViewById(R.id.btn_other_mail), 300);
        ((EditText) top.findViewById(R.id.edt_email)).setText("cy@yandex.com");
        ((EditText) top.findViewById(R.id.edt_password)).setText("secret3");
        top.findViewById(R.id.btn_sign_in).performClick();
        waitFor(top::isFinishing);
        top = AppHost.settle(top, 3000);
        waitRows("For Cy");

        accountMenu(main.getString(R.string.title_account_manager));
        MailTestSupport.idleUntil(() -> false, 300);
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.rv_accounts);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.tv_address_mail)).getText().toString().equals(ME)) {
                rows.getChildAt(i).findViewById(R.id.btn_delete).performClick();
            }
        }
        confirm();
        assertEquals("[" + BEA + ", cy@yandex.com]", accounts().toString());
        // another account was deleted: the current one stays
        assertEquals("cy@yandex.com", AccountHelper.getInstance(RuntimeEnvironment.getApplication()).getCurrentAccount().getAccountEmail());
    }

    @Test
    public void signingOutMovesToTheNextAccountThenToSignIn() throws Exception {
        drawer(R.id.menu_nav_sign_out);
        confirm();
        waitRows("For Ann");
        assertEquals("[" + ME + "]", accounts().toString());
        main.findViewById(R.id.btn_sign_out).performClick();
        confirm();
        top = AppHost.settle(top, 3000);
        assertEquals(SignInHomeActivity.class, top.getClass());
        assertEquals("[]", accounts().toString());

        top = AppHost.settle(AppHost.launch(SyncOfflineDataActivity.class, null), 5000);
        assertEquals(SignInHomeActivity.class, top.getClass());
        assertNull(AccountHelper.getInstance(RuntimeEnvironment.getApplication()).getCurrentAccount());
    }

    /** Opens the drawer's account menu (the header's arrow) and picks the item of that title. */
    private void accountMenu(String title) throws Exception {
        main.findViewById(R.id.btn_all_account_mail).performClick();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && menu.getItem(i).getTitle().toString().equals(title)) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                MailTestSupport.idleUntil(() -> false, 600);
                return;
            }
        }
        fail("no account menu item " + title);
    }

    private static void confirm() throws Exception {
        MailTestSupport.idleUntil(() -> false, 300);
        MailTestSupport.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE), 600);
    }

    private static List<String> accounts() {
        List<String> out = new ArrayList<>();
        for (Account account : AccountHelper.getInstance(RuntimeEnvironment.getApplication()).getListAccounts()) {
            out.add(account.getAccountEmail());
        }
        return out;
    }
}
