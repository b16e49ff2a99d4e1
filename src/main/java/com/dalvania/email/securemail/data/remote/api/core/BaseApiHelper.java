package com.dalvania.email.securemail.data.remote.api.core;

import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.remote.api.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the API service and runs its calls, handing each result to an [ApiListener]
 *
 */

public class BaseApiHelper {

    protected ApiInterface mApiService;

    public BaseApiHelper() {
        mApiService = ApiBuilder.getApiBuilder().create(ApiInterface.class);
    }

    /**
     * Runs the call asynchronously. A successful response with a body goes to onSuccess; an HTTP
     * error, an empty body or a network failure goes to onFailure.
     */
    protected <T> void enqueueCall(Call<T> call, final ApiListener<T> apiListener) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful() && response.body() != null) {
                    apiListener.onSuccess(response.body());
                } else {
                    ErrorObj errorObj = new ErrorObj(response.message());
                    errorObj.setErrorCode(response.code());
                    apiListener.onFailure(errorObj);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                apiListener.onFailure(new ErrorObj(t.getMessage()));
            }
        });
    }
}
