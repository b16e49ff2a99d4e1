package com.dalvania.email.securemail.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalvania.email.securemail.BaseApplication;

public class NetworkUtil {

    /**
     * True when the active network is connected. It only asks the device, never the network, so it
     * is safe on the main thread. A null context gives false.
     */
    public static boolean isConnectInternet(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isConnectInternet() {
        return isConnectInternet(BaseApplication.getInstance());
    }
}
