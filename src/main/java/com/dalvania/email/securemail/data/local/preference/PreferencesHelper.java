/*
 * Wraps the default shared preferences of the given context with typed get and save calls. Every
 * getter supplies a fallback when the key is absent, and every save opens a new editor, puts one
 * value and applies it.
 */
package com.dalvania.email.securemail.data.local.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesHelper {
    private SharedPreferences prefs;
    /**
     * Reassigned by each write method; it holds only the most recent editor and carries no state
     * from one call to the next.
     */
    private SharedPreferences.Editor editor;

    public PreferencesHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void saveString(String key, String value) {
        editor = prefs.edit();
        editor.putString(key, value);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        editor.apply();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getString(String key, String value) {
        return prefs.getString(key, value);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBooleanDefaultTrue(String key) {
        return prefs.getBoolean(key, true);
    }

    public void saveBoolean(String key, boolean value) {
        editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public int getInt(String key) {
        // An absent key reads as -1, so callers can tell an unset value from a stored 0.
        return prefs.getInt(key, -1);
    }

    public int getInt(String key, int value) {
        return prefs.getInt(key, value);
    }

    public void saveInt(String key, int value) {
        editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void clearAllData() {
        editor = prefs.edit();
        // Unlike the save methods, commit() writes synchronously, so every key is gone from disk
        // before this returns.
        editor.clear().commit();
    }


    public String getPathSaveAttachFile() {
        return prefs.getString(PreferenceKeys.PATH_SAVE_ATTACH_FILES, "");
    }

    public void savePathOfAttachFiles(String path) {
        editor = prefs.edit();
        editor.putString(PreferenceKeys.PATH_SAVE_ATTACH_FILES, path);
        editor.apply();
    }

}
