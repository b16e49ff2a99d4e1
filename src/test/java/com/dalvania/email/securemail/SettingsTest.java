package com.dalvania.email.securemail;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvania.email.securemail.data.DataManager;
import com.dalvania.email.securemail.data.local.database.sqlite.SqliteAccountManager;
import com.dalvania.email.securemail.ui.account.sync.SyncOfflineDataActivity;
import com.dalvania.email.securemail.ui.compose.ComposeMailActivity;
import com.dalvania.email.securemail.ui.main.MainActivity;
import com.dalvania.email.securemail.ui.main.theme.ThemeStoreActivity;
import com.dalvania.email.securemail.ui.main.theme.model.ThemeHelper;
import com.dalvania.email.securemail.ui.settings.SettingsActivity;
import com.dalvania.email.securemail.ui.settings.signature.SignatureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings, signature, theme, confirmation, share/rate/report and exit jobs of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Activity top;

    static DataManager data() {
        return ApplicationModules.getInstant().getDataManager();
    }

    @Before
    public void setUp() throws Exception {
        top = MailTestSupport.signedInMain();
    }

    @After
    public void tearDown() throws Exception {
        MailTestSupport.stop();
    }

    @Test
    public void settingsOpensFromTheDrawerAndStoresItsSwitch() throws Exception {
        top = drawer(R.id.menu_nav_settings);
        assertEquals(SettingsActivity.class, top.getClass());
        assertFalse(data().isEnableNotifyNewMail());
        click(R.id.switch_enable_notify);
        assertTrue(data().isEnableNotifyNewMail());
        assertTrue(top.findViewById(R.id.tv_periodic_check_new_mail).isEnabled());
        click(R.id.btn_ads); // no ad is ever filled: the progress closes after its wait, the screen stays
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(MailTestSupport.idleUntil(() -> !progress.isShowing(), 10000));
        assertFalse(top.isFinishing());
        top.finish();
        top = AppHost.settle(top, 1000);
        top = drawer(R.id.menu_nav_settings);
        assertTrue(((CompoundButton) top.findViewById(R.id.switch_enable_notify)).isChecked());
    }

    @Test
    public void theIntervalDialogSetsThePeriodAndTheAlarm() throws Exception {
        top = drawer(R.id.menu_nav_settings);
        click(R.id.switch_enable_notify);
        click(R.id.tv_periodic_check_new_mail);
        RecyclerView times = AppHost.dialog(top, "TimeCheckNewMailDialog").findViewById(R.id.rv_times);
        MailTestSupport.click(times.getChildAt(3), 300); // 5, 10, 15, 30, 60 minutes
        assertEquals(30, data().getTimeCheckMailPeriodic());
        AlarmManager alarms = (AlarmManager) top.getSystemService(Context.ALARM_SERVICE);
        assertEquals(TimeUnit.MINUTES.toMillis(30), shadowOf(alarms).getNextScheduledAlarm().interval);
        assertTrue(((TextView) top.findViewById(R.id.tv_periodic_check_new_mail)).getText().toString().contains("30"));
    }

    @Test
    public void askForConfirmationSwitchesTurnTheConfirmationsOnAndOff() throws Exception {
        drawer(R.id.menu_nav_ask_for_confirmation);
        Dialog ask = AppHost.dialog(top, "AskConfirmSettingDialog");
        int[] ids = {R.id.switch_confirm_delete_mail, R.id.switch_confirm_spam_mail, R.id.switch_confirm_save_draft_mail};
        for (int id : ids) {
            assertTrue(((CompoundButton) ask.findViewById(id)).isChecked());
            ask.findViewById(id).performClick();
        }
        assertTrue(data().isNeverAskAgainDeleteMail() && data().isNeverAskAgainSpamMail() && data().isNeverAskAgainSaveDraftMail());
        ask.findViewById(R.id.switch_confirm_spam_mail).performClick();
        assertFalse(data().isNeverAskAgainSpamMail());
    }

    @Test
    public void aChangedSignatureStandsAndGoesIntoANewMail() throws Exception {
        top = drawer(R.id.menu_nav_create_your_signature);
        assertEquals(SignatureActivity.class, top.getClass());
        click(R.id.lnl_signature);
        Dialog change = AppHost.dialog(top, "ChangeMySignatureDialog");
        ((EditText) change.findViewById(R.id.edt_content)).setText("Cheers, Me");
        change.findViewById(R.id.btn_right).performClick();
        top.finish();
        top = AppHost.settle(top, 1000);
        top = drawer(R.id.menu_nav_create_your_signature);
        assertEquals("Cheers, Me", ((TextView) top.findViewById(R.id.tv_your_signature)).getText().toString());
        assertEquals("Cheers, Me", SqliteAccountManager.getInstance(top).getAccount(MailTestSupport.ME).getSignature());
        top.finish();
        top = AppHost.settle(top, 1000);
        ((MainActivity) top).onClickComposeMail(null);
        top = AppHost.settle(top, 1000);
        assertEquals(ComposeMailActivity.class, top.getClass());
        assertEquals("--\nCheers, Me", ((TextView) top.findViewById(R.id.edt_signature)).getText().toString());
        top.finish();
    }

    @Test
    public void aPickedThemeColoursTheDrawerAndStaysAfterRestart() throws Exception {
        MainActivity main = (MainActivity) top;
        nav(main).getHeaderView(0).findViewById(R.id.btn_theme_store).performClick();
        top = AppHost.settle(main, 1000);
        assertEquals(ThemeStoreActivity.class, top.getClass());
        RecyclerView themes = top.findViewById(R.id.rv_theme);
        themes.getChildAt(2).findViewById(R.id.cv_container).performClick();
        ComposeUi.done(main, top);
        int colour = ContextCompat.getColor(main, ThemeHelper.getTheme(2).getIdColor());
        assertEquals(colour, checkedColour(main));
        MainActivity restarted = (MainActivity) AppHost.settle(AppHost.launch(SyncOfflineDataActivity.class, null), 3000);
        assertEquals(colour, checkedColour(restarted));
    }

    @Test
    public void shareRateAndReportStartTheirIntents() throws Exception {
        Intent share = started(R.id.menu_nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.dalvania.email.securemail"));
        Intent rate = started(R.id.menu_nav_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.dalvania.email.securemail", rate.getDataString());
        Intent report = started(R.id.menu_nav_report_problem);
        Intent mail = report.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("report@mailapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void backAsksToExitAndNeverShowAgainIsKept() throws Exception {
        top.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.cb_never_show_again).performClick();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MailTestSupport.idleUntil(top::isFinishing, 2000);
        assertTrue(top.isFinishing());
        top = AppHost.settle(AppHost.launch(SyncOfflineDataActivity.class, null), 3000);
        int shown = ShadowDialog.getShownDialogs().size();
        top.onBackPressed();
        assertTrue(top.isFinishing());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    private Activity drawer(int item) throws Exception {
        nav((MainActivity) top).getMenu().performIdentifierAction(item, 0);
        return AppHost.settle(top, 1000);
    }

    private Intent started(int item) throws Exception {
        MailTestSupport.idleUntil(() -> false, 600); // past the app's double-tap guard
        nav((MainActivity) top).getMenu().performIdentifierAction(item, 0);
        return shadowOf(top).getNextStartedActivity();
    }

    private void click(int id) throws Exception {
        MailTestSupport.click(top.findViewById(id), 300);
    }

    private static NavigationView nav(MainActivity main) {
        return main.findViewById(R.id.nav_view);
    }

    private static int checkedColour(MainActivity main) {
        return nav(main).getItemTextColor().getColorForState(new int[]{android.R.attr.state_checked}, 0);
    }
}
