package com.dalvania.email.securemail.data.remote.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the forgot password request. "000" means the code was sent.
 */
public class ResponseForgotPass {
    @SerializedName("response_code")
    @Expose
    private String responseCode;

    public String getResponseCode() {
        return responseCode;
    }
}
