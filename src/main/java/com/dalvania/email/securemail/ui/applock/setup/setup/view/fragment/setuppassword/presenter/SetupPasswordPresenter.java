/*
 * Decides what follows a confirmed password and what a back press does during setup. initData
 * selects the pattern page, and onPasswordConfirmed stores the theme and password through a new
 * SetupPasswordModel and then asks the view to move on.
 */
package com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.presenter;

import android.content.DialogInterface;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.applock.data.entity.BasePassTheme;
import com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.SetupPasswordFragment;
import com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.model.SetupPasswordModel;
import com.dalvania.email.securemail.ui.applock.setup.setup.view.fragment.setuppassword.view.SetupPasswordMvpView;
import com.dalvania.email.securemail.ui.base.BasePresenter;
import com.dalvania.email.securemail.utils.DialogUtils;

public class SetupPasswordPresenter<T extends BasePassTheme> extends BasePresenter<SetupPasswordMvpView> {
    public void initData() {
        getMvpView().showPatternUnlock();
    }

    /**
     * The theme is saved with DEFAULT_THEM_ID and the current page's type as style, before the password, then
     * setup moves on.
     */
    public void onPasswordConfirmed(String password) {
        SetupPasswordModel model = new SetupPasswordModel();
        // The style is read when the confirmation arrives, so whichever page is visible then
        // decides the saved type.
        model.saveThemeData(BasePassTheme.DEFAULT_THEM_ID, getMvpView().getPasswordType());
        model.savePassword(password);
        gotoNextStep();
    }

    private void gotoNextStep() {
        getMvpView().goToNextStep();
    }

    /**
     * Returns true and shows a confirm dialog only while the page is confirming, and the dialog's
     * confirm button finishes the activity. Any other state returns false, so the caller applies
     * its default back handling.
     */
    public boolean handleBackPressed(int currentState) {
        if (currentState == SetupPasswordFragment.STATE_CONFIRMING) {
            DialogUtils.showConfirmDialog(getMvpView().getContext(), R.string.comfirm_exit_setup_pass, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    getMvpView().finishActivity();
                }
            }, null);
            return true;
        } else {
            return false;
        }
    }
}
