package com.dalvania.email.securemail;

import android.app.Activity;

import com.dalvania.email.securemail.ui.account.signin.home.SignInHomeActivity;
import com.dalvania.email.securemail.ui.account.sync.SyncOfflineDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void withNoAccountTheLauncherEndsOnSignIn() throws Exception {
        Activity top = AppHost.settle(AppHost.launch(SyncOfflineDataActivity.class, null), 30000);
        assertEquals(SignInHomeActivity.class, top.getClass());
    }
}
