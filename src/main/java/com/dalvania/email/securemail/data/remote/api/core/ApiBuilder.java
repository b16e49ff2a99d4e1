package com.dalvania.email.securemail.data.remote.api.core;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * API builder
 * based on "BaseURl" configuration.
 *
 */

public class ApiBuilder {

    private static Retrofit mRetrofit;

    /**
     * Built once and reused. The base URL ends with "/" because Retrofit requires it, and the
     * "?function_id=..." paths resolve against it. Results are handed on on the main thread, as
     * Retrofit does on Android, wherever the app runs.
     */
    public static Retrofit getApiBuilder() {
        if (mRetrofit == null) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("emailapi.base_url", "https://emailapi.example/misc_api.php/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return mRetrofit;
    }
}
