package com.dalvania.email.securemail.ui.base;

/**
 * interface handle callback when connect network
 */
public interface NetworkConnectResult {
    /**
     * isNetworkConnected is true when a connection is available.
     */
    void onConnectNetwork(boolean isNetworkConnected);
}
