package com.dalvania.email.securemail.utils;

import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.Toast;

import com.dalvania.email.securemail.BaseApplication;

public class ToastUtils {
    private static Toast mToast;


    public static void show(CharSequence text) {
        cancelPreviousToast();
        mToast = Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void show(@StringRes int resText) {
        cancelPreviousToast();
        mToast = Toast.makeText(BaseApplication.getInstance(), resText, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void showCenter(CharSequence text) {
        cancelPreviousToast();
        mToast = Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public static void showLong(CharSequence text) {
        cancelPreviousToast();
        mToast = Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_LONG);
        mToast.show();
    }

    public static void showLong(@StringRes int resText) {
        cancelPreviousToast();
        mToast = Toast.makeText(BaseApplication.getInstance(), resText, Toast.LENGTH_LONG);
        mToast.show();
    }

    private static void cancelPreviousToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
}
