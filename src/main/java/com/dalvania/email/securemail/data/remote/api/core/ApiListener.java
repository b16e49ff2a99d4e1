package com.dalvania.email.securemail.data.remote.api.core;

import com.dalvania.email.securemail.data.models.ErrorObj;

/**
 * Listener interface to call when network got success or fail
 * on request method in [BaseApiHelper]
 *
 */

public interface ApiListener<T> {
    /**
     * additionResult holds optional extra flags, such as ALREADY_GET_ALL_MAILS in the first slot.
     */
    void onSuccess(T t, String... additionResult);
    void onFailure(ErrorObj errorObj);
}
