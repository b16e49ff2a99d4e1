package com.microsoft.office365.connectmicrosoftgraph;

/**
 * Answer of an AuthenticationManager call.
 */
public interface AuthenticationCallback<T> {
    void onSuccess(T data);

    void onError(Exception e);
}
