/*
 * Stand-in for com.google.android.gms.common.api.Result (Google Play services): the outcome of a
 * call, with its Status.
 */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
