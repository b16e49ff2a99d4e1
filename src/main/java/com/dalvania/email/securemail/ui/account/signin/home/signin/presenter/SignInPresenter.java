/*
 * Presenter for the sign-in screen: checks the entered email and password, picks a logo from the
 * email type, and starts sign-in through SignInHelper. Setting a helper registers this presenter
 * as its result listener. Helper callbacks then arrive at onSignInSuccess and onSignInFailed,
 * which forward to the view only while one is attached. setEmailType must be called before
 * runSiginIn because the helper receives the stored type; if it is never set, the type is 0.
 */
package com.dalvania.email.securemail.ui.account.signin.home.signin.presenter;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.remote.OnRunSignInResult;
import com.dalvania.email.securemail.ui.account.signin.home.signin.model.SignInHelper;
import com.dalvania.email.securemail.ui.account.signin.home.signin.view.SignInMvpView;
import com.dalvania.email.securemail.ui.base.BasePresenter;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.Utils;
import com.dalvania.email.securemail.utils.ValidateUtils;

public class SignInPresenter extends BasePresenter<SignInMvpView> implements OnRunSignInResult {
    /**
     * Shorter passwords fail validation: "abc" (3 characters) is rejected and "abcd" passes.
     */
    private static final int MIN_PASSWORD_CHARACTER = 4;
    private SignInHelper mSignInHelper;
    private int mEmailType;

    public SignInPresenter(SignInHelper signInHelper) {
        setSignInHelper(signInHelper);
    }

    /**
     * A null helper is stored without registering a listener.
     */
    public void setSignInHelper(SignInHelper signInHelper) {
        this.mSignInHelper = signInHelper;
        if (signInHelper != null) {
            signInHelper.setOnRunSignInResult(this);
        }
    }

    /**
     * Sends a drawable id to the view. Unknown types fall back to the same logo as type 1. Type 3
     * sends nothing when neither version check is true.
     */
    public void loadLogoPublisher(int typeEmail) {
        switch (typeEmail) {
            case 1:
                getMvpView().loadLogoEmailPublisher(R.drawable.amz_ic_google);
                break;
            case 2:
                // no logo
                getMvpView().loadLogoEmailPublisher(-1);
                break;
            case 3:
                if (Utils.isOutlookVersion()) {
                    getMvpView().loadLogoEmailPublisher(R.drawable.amz_ic_outlook);
                } else if (Utils.isMicrosoftVersion()) {
                    getMvpView().loadLogoEmailPublisher(R.drawable.amz_ic_microsofts);
                }
                break;
            case 4:
                getMvpView().loadLogoEmailPublisher(R.drawable.amz_ic_yandex);
                break;
            case 5:
                getMvpView().loadLogoEmailPublisher(R.drawable.amz_ic_hotmail);
                break;
            case 6:
                getMvpView().loadLogoEmailPublisher(R.drawable.amz_ic_microsoft);
                break;
            default:
                getMvpView().loadLogoEmailPublisher(R.drawable.amz_ic_google);
                break;
        }
    }

    /**
     * Checks run in order and the first failure wins, so an empty email is reported before any
     * password problem. The view gets true only when every check passes.
     */
    public void validateSignIn(String email, String password) {
        if (MyTextUtils.isEmpty(email)) {
            getMvpView().validateSignInResult(false, getString(R.string.msg_email_signin_empty));
        } else if (!ValidateUtils.isEmailFormat(email)) {
            getMvpView().validateSignInResult(false, getString(R.string.msg_email_incorrect_format));
        } else if (MyTextUtils.isEmpty(password)) {
            getMvpView().validateSignInResult(false, getString(R.string.msg_password_signin_empty));
        } else if (password.length() < MIN_PASSWORD_CHARACTER) {
            // The short-password message is built from two strings with the minimum length placed
            // between them.
            getMvpView().validateSignInResult(false, MyTextUtils.formatObj(getString(R.string.msg_password_signin_short_1), MIN_PASSWORD_CHARACTER, getString(R.string.msg_password_signin_short_2)));
        } else {
            getMvpView().validateSignInResult(true, getString(R.string.msg_validate_sigin_success));
        }
    }

    public void runSiginIn(String email, String password) {
        mSignInHelper.runSignIn(email, password, mEmailType);
    }

    @Override
    public void onSignInSuccess() {
        DebugLog.logD("SignInPresenter", "onSignInSuccess");
        if (getMvpView() != null) {
            getMvpView().onSignInSuccess();
        }
    }

    @Override
    public void onSignInFailed(ErrorObj errorObj) {
        if (getMvpView() != null) {
            // For email type 2 the config dialog is shown before the failure itself is passed to
            // the view.
            if (mEmailType == 2) {
                getMvpView().showDialogConfig();
            }
            getMvpView().onSignInFailed(errorObj);
        }
    }

    public void setEmailType(int emailType) {
        this.mEmailType = emailType;
    }
}
