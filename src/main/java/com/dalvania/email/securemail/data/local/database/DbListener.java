/*
 * Declares the callback that database helpers use to return one result of type T or an error
 * message.
 */
package com.dalvania.email.securemail.data.local.database;

public interface DbListener<T> {
    void onSuccess(T result);

    void onFailure(String errorMsg);
}
