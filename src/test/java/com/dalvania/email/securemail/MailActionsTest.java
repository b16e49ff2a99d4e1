package com.dalvania.email.securemail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvania.email.securemail.data.local.database.sqlite.SqliteDataController;
import com.dalvania.email.securemail.ui.account.sync.SyncOfflineDataActivity;
import com.dalvania.email.securemail.ui.mail.detail.MailDetailActivity;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import jakarta.mail.Flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The actions on one mail, from the list rows, the selection mode and the detail screen, each
 * checked on GreenMail and in the app's SQLite cache. The account is Yahoo-like: Spam is "Bulk
 * Mail".
 */
@RunWith(RobolectricTestRunner.class)
public class MailActionsTest {
    private static final String ME = "me@yahoo.com";
    private GreenMailUser user;
    private Activity top;

    @Before
    public void setUp() throws Exception {
        MailTestSupport.start();
        user = MailTestSupport.addUser(ME, "secret1");
        MailTestSupport.deliver(ME, "INBOX", "Hello", "Hi");
        MailTestSupport.deliver(ME, "INBOX", "Second", "Hi again");
        MailTestSupport.signIn(ME, "secret1");
        top = AppHost.settleToMain(AppHost.launch(SyncOfflineDataActivity.class, null), 5);
        assertTrue(AppHost.texts(top).toString(), MailTestSupport.idleUntil(() -> row("Hello") != null && row("Second") != null, 20000));
    }

    @After
    public void tearDown() throws Exception {
        MailTestSupport.stop();
    }

    @Test
    public void readAndUnreadFromTheRow() throws Exception {
        click(row("Hello"), R.id.btn_read);
        assertTrue(waitFor(() -> flagged("INBOX", Flags.Flag.SEEN) && "INBOX:1".equals(local())));
        click(row("Hello"), R.id.btn_read);
        assertTrue(waitFor(() -> !flagged("INBOX", Flags.Flag.SEEN) && "INBOX:0".equals(local())));
    }

    @Test
    public void flagAndUnflagFromTheDetailScreen() throws Exception {
        openDetail();
        menu(R.id.action_flag);
        // opened, so read too
        assertTrue(waitFor(() -> flagged("INBOX", Flags.Flag.FLAGGED) && "INBOX:5".equals(local())));
        menu(R.id.action_flag);
        assertTrue(waitFor(() -> !flagged("INBOX", Flags.Flag.FLAGGED) && "INBOX:1".equals(local())));
    }

    @Test
    public void moveToAnotherFolderFromTheSelection() throws Exception {
        longClick(row("Hello"));
        click(top, R.id.action_move);
        dialogButton(R.id.btn_trash);
        assertTrue(waitFor(() -> onServer("Trash") != null && onServer("INBOX") == null));
        assertNull(local());
    }

    @Test
    public void twoMovesInARowReachTheServerOnceEach() throws Exception {
        click(row("Hello"), R.id.btn_move);
        dialogButton(R.id.btn_trash);
        click(row("Second"), R.id.btn_move);
        dialogButton(R.id.btn_trash);
        assertTrue(waitFor(() -> messages("INBOX") == 0 && messages("Trash") == 2));
        MailTestSupport.idleUntil(() -> false, 4000); // past the second bar's time
        assertEquals(2, messages("Trash"));
    }

    @Test
    public void reportSpamFromTheDetailScreenAndNotSpamFromTheSpamFolder() throws Exception {
        openDetail();
        menu(R.id.action_unlike);
        assertTrue(waitFor(() -> onServer("Bulk Mail") != null && onServer("INBOX") == null));
        assertNull(local());

        top.onBackPressed();
        top = AppHost.settle(top, 2000);
        folder(R.id.menu_nav_spam);
        assertTrue(waitFor(() -> row("Hello") != null));
        click(row("Hello"), R.id.btn_move);
        dialogButton(R.id.btn_inbox);
        assertTrue(waitFor(() -> onServer("INBOX") != null && onServer("Bulk Mail") == null));
        assertNull(local());
    }

    @Test
    public void spamFromTheRowsAsksOnceWhenToldNotToAskAgain() throws Exception {
        click(row("Hello"), R.id.btn_spam);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.cb_never_show_again).performClick();
        ((AlertDialog) confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        click(row("Second"), R.id.btn_spam);
        assertTrue(ShadowDialog.getLatestDialog() == confirm && !confirm.isShowing());
        assertTrue(waitFor(() -> messages("INBOX") == 0 && onServer("Bulk Mail", "Hello") != null
                && onServer("Bulk Mail", "Second") != null));
    }

    @Test
    public void deleteToTrashFromTheDetailScreen() throws Exception {
        openDetail();
        menu(R.id.action_delete);
        assertTrue(waitFor(() -> onServer("Trash") != null && onServer("INBOX") == null));
        assertNull(local());
    }

    @Test
    public void deleteForGoodFromTrash() throws Exception {
        MailTestSupport.deliver(ME, "Trash", "Old", "Bye");
        folder(R.id.menu_nav_trash);
        assertTrue(waitFor(() -> row("Old") != null));
        // another account's cached mail with the same UId stays
        db().execSQL("INSERT INTO Email (accountEmail, UId, subject) SELECT ?, UId, ? FROM Email WHERE subject = ?",
                new Object[]{"bea@yandex.com", "Bea's", "Old"});
        click(row("Old"), R.id.btn_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> messages("Trash") == 0));
        assertEquals(0, count("SELECT COUNT(*) FROM Email WHERE subject = ?", "Old"));
        assertEquals(1, count("SELECT COUNT(*) FROM Email WHERE subject = ?", "Bea's"));
    }

    @Test
    public void undoBeforeTheBarEndsLeavesTheMailWhereItWas() throws Exception {
        openDetail();
        menu(R.id.action_move);
        dialogButton(R.id.btn_trash);
        assertNull(local());
        click(top, R.id.snackbar_action);
        MailTestSupport.idleUntil(() -> false, 4000); // past the bar's time
        assertTrue(waitFor(() -> onServer("INBOX") != null && onServer("Trash") == null
                && "INBOX:1".equals(local())));
    }

    @Test
    public void offlineActionIsQueuedAndDoneOnSignIn() throws Exception {
        network(false);
        click(row("Hello"), R.id.btn_flag);
        assertEquals(1, count("SELECT COUNT(*) FROM MarkEmailOperationInDB"));
        assertFalse(flagged("INBOX", Flags.Flag.FLAGGED));

        network(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(waitFor(() -> flagged("INBOX", Flags.Flag.FLAGGED)));
        assertEquals(0, count("SELECT COUNT(*) FROM MarkEmailOperationInDB"));
    }

    // --- the screens

    /** The row on screen that shows the subject. */
    private View row(String subject) {
        return find(top.getWindow().getDecorView(), subject);
    }

    private static View find(View view, String subject) {
        if (view.getId() == R.id.swipe_layout && view.isShown()) {
            TextView tv = view.findViewById(R.id.tv_subject);
            return subject.equals(tv.getText().toString()) ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), subject);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void click(View parent, int id) throws Exception {
        MailTestSupport.click(parent.findViewById(id), 300);
    }

    private void click(Activity activity, int id) throws Exception {
        click(activity.getWindow().getDecorView(), id);
    }

    private void longClick(View row) throws Exception {
        row.findViewById(R.id.rlt_main).performLongClick();
        MailTestSupport.idleUntil(() -> false, 500);
    }

    private void openDetail() throws Exception {
        click(row("Hello"), R.id.rlt_main);
        top = AppHost.settle(top, 3000);
        assertEquals(MailDetailActivity.class, top.getClass());
    }

    private void menu(int id) throws Exception {
        ((Toolbar) top.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(id, 0);
        MailTestSupport.idleUntil(() -> false, 300);
    }

    private void dialogButton(int id) throws Exception {
        click(AppHost.dialog(top, "MoveToFolderDialog").getWindow().getDecorView(), id);
    }

    private void folder(int menuId) throws Exception {
        NavigationView nav = top.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(menuId, 0);
        MailTestSupport.idleUntil(() -> false, 500);
    }

    private void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    // --- the server and the cache

    private interface Check {
        boolean holds() throws Exception;
    }

    private static boolean waitFor(Check check) throws Exception {
        return MailTestSupport.idleUntil(() -> {
            try {
                return check.holds();
            } catch (Exception e) {
                return false;
            }
        }, 15000);
    }

    private StoredMessage onServer(String folder) throws Exception {
        return onServer(folder, "Hello");
    }

    private StoredMessage onServer(String folder, String subject) throws Exception {
        for (StoredMessage m : MailTestSupport.greenMail.getManagers().getImapHostManager()
                .getFolder(user, folder).getMessages()) {
            if (subject.equals(m.getMimeMessage().getSubject())) return m;
        }
        return null;
    }

    private int messages(String folder) throws Exception {
        return MailTestSupport.greenMail.getManagers().getImapHostManager().getFolder(user, folder).getMessageCount();
    }

    private boolean flagged(String folder, Flags.Flag flag) throws Exception {
        return onServer(folder).isSet(flag);
    }

    /** "folder:flags" of the cached Hello, or null when it is not cached. */
    private static String local() {
        try (Cursor c = db().rawQuery("SELECT folder, flags FROM Email WHERE subject = ?", new String[]{"Hello"})) {
            return c.moveToFirst() ? c.getString(0) + ":" + c.getInt(1) : null;
        }
    }

    private static int count(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * The app's own handle: the launcher's first start replaces the file that the sign-in before
     * it had opened, and the app goes on with the file it holds.
     */
    private static SQLiteDatabase db() {
        return SqliteDataController.getInstance(RuntimeEnvironment.getApplication()).getDatabase();
    }
}
