/*
 * Issues the app's remote API requests. Each method builds a Retrofit Call from mApiService, which
 * is inherited from BaseApiHelper, and passes it with the caller's listener to enqueueCall.
 * Results therefore arrive through ApiListener callbacks rather than as return values. One shared
 * instance is reached through getInstance.
 */
package com.dalvania.email.securemail.data.remote.api;

import com.dalvania.email.securemail.data.models.SignInConfigs;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.data.remote.api.core.BaseApiHelper;
import com.dalvania.email.securemail.data.remote.api.response.ResponseForgotPass;

import retrofit2.Call;

/**
 * Responsible for calling [Retrofit] API requests in this application
 *
 */

public class ApiHelper extends BaseApiHelper {

    public static ApiHelper mApiHelper;


    /**
     * Creates the instance on the first call; later calls return the same object unless the public
     * mApiHelper field is reassigned.
     */
    public static ApiHelper getInstance() {
        if (mApiHelper == null) {
            mApiHelper = new ApiHelper();
        }
        return mApiHelper;
    }


    public void forgotPassword(String appName, String resetEmail, String resetCode,
                               ApiListener<ResponseForgotPass> apiListener) {
        Call<ResponseForgotPass> call = mApiService.forgotPassword(appName, resetEmail, resetCode);
        enqueueCall(call, apiListener);
    }

    public void getSignInConfigs(String domain, ApiListener<SignInConfigs> listener) {
        Call<SignInConfigs> call = mApiService.getSignInConfigs(domain);
        enqueueCall(call, listener);
    }

    public void saveSignInConfigs(SignInConfigs configs, ApiListener<SignInConfigs> listener) {
        Call<SignInConfigs> call = mApiService.saveSignInConfigs(configs);
        enqueueCall(call, listener);
    }
}
