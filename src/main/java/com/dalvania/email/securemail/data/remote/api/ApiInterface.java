/*
 * Declares the Retrofit endpoints that ApiHelper calls. All three share the same base path and
 * differ only in the function_id and type query values fixed in each annotation; the method's
 * @Query arguments are appended after those values.
 */
package com.dalvania.email.securemail.data.remote.api;

import com.dalvania.email.securemail.data.models.SignInConfigs;
import com.dalvania.email.securemail.data.remote.api.response.ResponseForgotPass;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit request APIs are configured
 */

public interface ApiInterface {


    @Headers("Content-Type:application/json")
    @GET("?function_id=1")
    Call<ResponseForgotPass> forgotPassword(@Query("app_name") String appName,
                                            @Query("reset_mail") String resetEmail,
                                            @Query("reset_code") String resetCode);

    @Headers("Content-Type:application/json")
    @GET("?function_id=2&type=2")
    Call<SignInConfigs> getSignInConfigs(@Query("domain") String domain);

    /**
     * Unlike the two GET calls, this one sends the configs as the request body, converted by
     * Retrofit's converter, and expects a SignInConfigs back.
     */
    @Headers("Content-Type:application/json")
    @POST("?function_id=2&type=1")
    Call<SignInConfigs> saveSignInConfigs(@Body SignInConfigs configs);

}
