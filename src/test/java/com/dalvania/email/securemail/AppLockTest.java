package com.dalvania.email.securemail;

import android.app.Activity;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dalvania.email.securemail.data.DataManager;
import com.dalvania.email.securemail.data.local.database.sqlite.SqliteDataController;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.account.sync.SyncOfflineDataActivity;
import com.dalvania.email.securemail.ui.applock.custom.passwordview.pattern.PatternView;
import com.dalvania.email.securemail.ui.applock.setup.forgotpass.ForgotPassActivity;
import com.dalvania.email.securemail.ui.applock.setup.setup.SetupActivity;
import com.dalvania.email.securemail.ui.applock.unlockapp.UnlockAppOnResumeActivity;
import com.dalvania.email.securemail.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App lock: set up from the drawer, asked at start and after leaving the app, turned off. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    private DataManager prefs;

    @Before
    public void storeAccount() throws Exception {
        // A new application per test: forget the singletons that hold the last one's context
        MailTestSupport.resetSingletons();
        // as the launcher and a sign-in do; no provider serves this domain, so nothing is dialled
        SqliteDataController.getInstance(RuntimeEnvironment.getApplication()).isCreatedDatabase();
        Account account = new Account("me@mail.localhost", AccountHelper.getAccountType(2));
        AccountHelper.getInstance(RuntimeEnvironment.getApplication()).addAccount(account);
        AccountHelper.getInstance(RuntimeEnvironment.getApplication()).setCurrentAccount(account);
        prefs = ApplicationModules.getInstant().getDataManager();
    }

    @Test
    public void patternSetUpFromTheDrawerIsAskedAtStart() throws Exception {
        MainActivity main = startApp(MainActivity.class);
        drawer(main).getMenu().performIdentifierAction(R.id.menu_nav_sercu_password, 0);
        Activity setup = AppHost.settle(main, 3000);
        PatternView pattern = setup.findViewById(R.id.pv_setup_pattern);
        draw(pattern, 0, 1, 2, 4, 6);
        draw(pattern, 0, 1, 2, 4, 6);
        ((EditText) setup.findViewById(R.id.edt_email)).setText("owner@example.org");
        setup.findViewById(R.id.layout_submit).performClick();
        assertEquals(MainActivity.class, AppHost.settle(setup, 3000).getClass());
        assertEquals("owner@example.org", prefs.getRestoreEmail());

        Activity lock = startApp(UnlockAppOnResumeActivity.class);
        PatternView unlock = lock.findViewById(R.id.pv_pattern_view);
        assertEquals(View.VISIBLE, unlock.getVisibility());
        draw(unlock, 0, 1, 2, 4, 8);
        assertEquals(lock.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast());
        assertEquals(lock, AppHost.settle(lock, 2000));
        draw(unlock, 0, 1, 2, 4, 6);
        assertEquals(MainActivity.class, AppHost.settle(lock, 3000).getClass());
    }

    @Test
    public void passcodeSetUpFromTheDrawerSwitchIsAskedAtStart() throws Exception {
        MainActivity main = startApp(MainActivity.class);
        drawerSwitch(main).performClick();
        Activity setup = AppHost.settle(main, 3000);
        assertEquals(SetupActivity.class, setup.getClass());
        setup.findViewById(R.id.layout_change_pass_type).performClick();
        tap(setup, 1, 9, 8, 4);
        tap(setup, 1, 9, 8, 4);
        setup.findViewById(R.id.layout_submit).performClick(); // the account's address
        assertEquals(MainActivity.class, AppHost.settle(setup, 3000).getClass());
        assertTrue(prefs.getIsPasswordRequired());

        Activity lock = startApp(UnlockAppOnResumeActivity.class);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.pv_passcode_view).getVisibility());
        tap(lock, 1, 9, 8, 5);
        assertEquals(lock.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast());
        tap(lock, 1, 9, 8, 4);
        assertEquals(MainActivity.class, AppHost.settle(lock, 3000).getClass());
    }

    @Test
    public void backOnTheLockSendsTheAppAwayAndLeavingTheAppLocksIt() throws Exception {
        lockWithPasscode1234();
        Activity lock = startApp(UnlockAppOnResumeActivity.class);
        lock.onBackPressed();
        assertTrue(shadowOf(lock).isTaskMovedToBack());
        assertFalse(lock.isFinishing());
        tap(lock, 1, 2, 3, 4);
        Activity main = AppHost.settle(lock, 3000);
        assertEquals(MainActivity.class, main.getClass());

        assertEquals(UnlockAppOnResumeActivity.class, AppHost.leaveAndComeBack(main).getClass());
    }

    @Test
    public void turningTheDrawerSwitchOffStopsAsking() throws Exception {
        lockWithPasscode1234();
        Activity lock = startApp(UnlockAppOnResumeActivity.class);
        tap(lock, 1, 2, 3, 4);
        Activity main = AppHost.settle(lock, 3000);
        drawerSwitch(main).performClick();
        assertFalse(prefs.getIsPasswordRequired());
        assertEquals(main, AppHost.leaveAndComeBack(main));
    }

    /** As the setup stores a passcode lock. */
    static void lockWithPasscode1234() {
        DataManager prefs = ApplicationModules.getInstant().getDataManager();
        prefs.setCurrentThemeStyle(1);
        prefs.saveLockedPassword("[1, 2, 3, 4]");
        prefs.setIsPasswordRequired(true);
    }

    /** With that lock and a restore address, taps the lock screen's forgot password; returns the screen it opens. */
    static Activity forgotPassword() throws Exception {
        lockWithPasscode1234();
        ApplicationModules.getInstant().getDataManager().saveRestoreEmail("owner@localhost");
        Activity lock = AppHost.launch(UnlockAppOnResumeActivity.class, null);
        ComposeUi.find(lock.getWindow().getDecorView(), lock.getString(R.string.forgot_password)).performClick();
        Activity top = AppHost.settle(lock, 5000);
        assertEquals(ForgotPassActivity.class, top.getClass());
        return top;
    }

    private static <T extends Activity> T startApp(Class<T> expected) throws Exception {
        Activity top = AppHost.settle(AppHost.launch(SyncOfflineDataActivity.class, null), 8000);
        assertEquals(expected, top.getClass());
        return expected.cast(top);
    }

    private static NavigationView drawer(Activity main) {
        return main.findViewById(R.id.nav_view);
    }

    private static View drawerSwitch(Activity main) {
        return drawer(main).getMenu().findItem(R.id.menu_nav_sercu_password).getActionView()
                .findViewById(R.id.switch_enable_password);
    }

    /** Taps the digits on the screen's passcode pad: the buttons by their own ids, so a wrong PasscodeView.imgIds shows. */
    static void tap(Activity activity, int... digits) {
        int[] ids = {R.id.img_passcode_view_number_0, R.id.img_passcode_view_number_1,
                R.id.img_passcode_view_number_2, R.id.img_passcode_view_number_3,
                R.id.img_passcode_view_number_4, R.id.img_passcode_view_number_5,
                R.id.img_passcode_view_number_6, R.id.img_passcode_view_number_7,
                R.id.img_passcode_view_number_8, R.id.img_passcode_view_number_9};
        for (int digit : digits) activity.findViewById(ids[digit]).performClick();
    }

    /** Draws through the given nodes (row * 3 + column) of the 3x3 grid with one finger. */
    private static void draw(PatternView view, int... nodes) {
        float w = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float h = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        float cell = Math.min(w, h) / 3;
        assertTrue("pattern grid laid out", cell > 0);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < nodes.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = view.getPaddingLeft() + (w - 3 * cell) / 2 + cell * (nodes[i] % 3 + 0.5f);
            float y = view.getPaddingTop() + (h - 3 * cell) / 2 + cell * (nodes[i] / 3 + 0.5f);
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, x, y, 0));
            if (i == nodes.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50 + 20, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
