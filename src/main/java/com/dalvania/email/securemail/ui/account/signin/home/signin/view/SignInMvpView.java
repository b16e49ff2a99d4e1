/*
 * Callbacks the sign-in presenter uses to drive its screen: logo, validation result, progress,
 * sign-in outcome and a config dialog.
 */
package com.dalvania.email.securemail.ui.account.signin.home.signin.view;

import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.ui.base.BaseMvpView;

public interface SignInMvpView extends BaseMvpView {
    /**
     * Receives -1 when no logo should be shown.
     */
    void loadLogoEmailPublisher(int idLogoEmail);

    void validateSignInResult(boolean validateSignInOk, String msgError);

    void showProgressLoading(boolean show);

    void onSignInSuccess();

    void onSignInFailed(ErrorObj errorObj);

    void showDialogConfig();

}
