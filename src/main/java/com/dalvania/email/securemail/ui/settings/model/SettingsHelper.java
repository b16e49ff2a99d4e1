/*
 * Holds only the Context passed to its constructor; no behavior is defined.
 */
package com.dalvania.email.securemail.ui.settings.model;

import android.content.Context;

public class SettingsHelper {
    private static final String TAG = "SettingsHelper";
    private Context mConext;

    public SettingsHelper(Context context) {
        this.mConext = context;
    }
}
