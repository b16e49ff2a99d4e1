/*
 * Stand-in for com.google.android.gms.common.api.Scope (Google Play services): an OAuth 2.0 scope.
 */
package com.google.android.gms.common.api;

public final class Scope {
    public Scope(String scopeUri) {
    }
}
