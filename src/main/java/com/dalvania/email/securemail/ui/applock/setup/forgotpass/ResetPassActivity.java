/*
 * Reuses the setup flow of SetupActivity to set a new password after a forgotten-password reset.
 * When setup finishes, it opens the main screen in a new task.
 */
package com.dalvania.email.securemail.ui.applock.setup.forgotpass;

import android.content.Intent;
import android.os.Bundle;

import com.dalvania.email.securemail.ui.applock.setup.setup.SetupActivity;
import com.dalvania.email.securemail.ui.main.MainActivity;

public class ResetPassActivity extends SetupActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The clear-task and new-task flags remove the existing back stack, so back cannot return to
     * the setup screens. The boolean extra is passed to MainActivity under a literal key.
     */
    @Override
    public void goToNextStep() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("EXTRA_DO_NOT_SHOW_UNLOCK_SCREEN", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Overrides the SetupActivity method with an empty body, so this screen does no theme setup
     * here.
     */
    @Override
    public void initTheme() {

    }
}
