package com.dalvania.email.securemail.utils;

import android.util.Log;

import com.dalvania.email.securemail.BuildConfig;

/**
 * Log wrapper that writes only in debug builds.
 */
public class DebugLog {
    public static final String TAG = "DebugLog";

    public static void D(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.d(tag, msg);
    }

    public static void D(String tag, String msg, Throwable t) {
        if (BuildConfig.DEBUG) Log.d(tag, msg, t);
    }

    public static void d(String tag, String msg) {
        D(tag, msg);
    }

    public static void E(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.e(tag, msg);
    }

    public static void e(String tag, String msg) {
        E(tag, msg);
    }

    /**
     * The parts are joined with single spaces into one message under TAG.
     */
    public static void logD(Object... parts) {
        if (BuildConfig.DEBUG) Log.d(TAG, join(parts));
    }

    public static void logV(Object... parts) {
        if (BuildConfig.DEBUG) Log.v(TAG, join(parts));
    }

    private static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            if (builder.length() > 0) builder.append(' ');
            builder.append(part);
        }
        return builder.toString();
    }
}
