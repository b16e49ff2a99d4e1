/*
 * Runs the forgot-password flow for the app lock. sendVerifyCode checks connectivity, makes a
 * random hex code, stores it through ForgotPassModel and asks the remote API to send it to the
 * saved restore email. onClickResetPassword later compares what the user typed with the stored
 * code. On a match it tells the view to open the reset-password step. The two calls share state
 * only through the stored code.
 */
package com.dalvania.email.securemail.ui.applock.setup.forgotpass.presenter;

import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.remote.api.ApiHelper;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.data.remote.api.response.ResponseForgotPass;
import com.dalvania.email.securemail.ui.applock.setup.forgotpass.model.ForgotPassModel;
import com.dalvania.email.securemail.ui.applock.setup.forgotpass.view.ForgotPassMvpView;
import com.dalvania.email.securemail.ui.base.BasePresenter;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.NetworkUtil;
import com.dalvania.email.securemail.utils.ToastUtils;
import com.dalvania.email.securemail.utils.Utils;

import java.security.SecureRandom;

public class ForgotPassPresenter extends BasePresenter<ForgotPassMvpView> {
    /**
     * Six hex digits allow 16^6 = 16,777,216 possible codes.
     */
    private static final int VERIFY_CODE_LENGTH = 6;

    public ForgotPassPresenter() {
    }

    public void sendVerifyCode() {
        // Both connectivity checks must pass: the one that uses the view's context and the one
        // without arguments.
        if (!NetworkUtil.isConnectInternet(getMvpView().getContext()) || !NetworkUtil.isConnectInternet()) {
            ToastUtils.show(R.string.msg_please_check_internet_connect);
            return;
        }

        String mailTo = ApplicationModules.getInstant().getDataManager().getRestoreEmail();
        // A null or empty restore email stops the flow here, before any code is generated or
        // stored.
        if (mailTo != null && !mailTo.equals("")) {
            String verifyCode = getRandomCode();
            // The code is saved before the request is made, so it stays stored even if the API
            // call fails. Each new request overwrites the previous code.
            ForgotPassModel.saveVerifyCode(verifyCode);
            forgotPassViaApi(mailTo, verifyCode);
        } else {
            ToastUtils.show(R.string.there_is_no_security_mail);
        }
    }

    public void forgotPassViaApi(String securityEmail, String verifyCode) {
        Utils.showProgress(getMvpView().getContext(), getString(R.string.status_please_waiting));
        // The progress dialog shown above is dismissed in both callbacks, so it closes whether the
        // request succeeds or fails.
        ApiHelper.getInstance().forgotPassword("com.dalvania.email.securemail", securityEmail, verifyCode, new ApiListener<ResponseForgotPass>() {
            @Override
            public void onSuccess(ResponseForgotPass responseObj, String... others) {
                DebugLog.logD("onClickResetPassword", responseObj.getResponseCode());
                Utils.dismissCurrentProgress();
                // Only response code 000 counts as a sent email; every other code asks the user to
                // try again.
                if ("000".equals(responseObj.getResponseCode())) {
                    ToastUtils.show(R.string.reset_pass_confirm_sent_email);
                } else {
                    ToastUtils.show(R.string.please_try_again);
                }
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                DebugLog.D("onClickSendVerifyCode", errorObj.getErrorMsg());
                Utils.dismissCurrentProgress();
                ToastUtils.show(R.string.please_try_again);
            }
        });
    }

    private String getRandomCode() {
        // random hex code of VERIFY_CODE_LENGTH characters
        SecureRandom random = new SecureRandom();
        StringBuilder code = new StringBuilder(VERIFY_CODE_LENGTH);
        for (int i = 0; i < VERIFY_CODE_LENGTH; i++) {
            // Character.forDigit with radix 16 gives lowercase digits 0-9 and a-f. For example, a
            // draw of 10 appends 'a'.
            code.append(Character.forDigit(random.nextInt(16), 16));
        }
        return code.toString();
    }

    public void onClickResetPassword(String confirmCode) {
        //compare the entered code with the stored verify code
        String verifyCode = ForgotPassModel.getVerifyCode();
        // The empty check runs first, so a null input never reaches equalsIgnoreCase. The
        // comparison ignores case, so 3FA9C0 matches a stored 3fa9c0. If no code was stored,
        // equalsIgnoreCase(null) is false and the mismatch toast appears.
        if (MyTextUtils.isEmpty(confirmCode) || !confirmCode.equalsIgnoreCase(verifyCode)) {
            ToastUtils.show(R.string.reset_code_not_correct);

        } else {
            processToSetupPassword();
        }
    }

    private void processToSetupPassword() {
        //go to the reset password screen
        getMvpView().processToResetPass();
    }
}
