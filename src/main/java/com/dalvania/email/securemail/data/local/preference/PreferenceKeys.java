/*
 * Holds the string keys under which settings are stored in the app's shared preferences, for use
 * with the get and save methods of PreferencesHelper. Each constant's value matches its own name,
 * with one exception, so the stored key is the text shown here.
 */
package com.dalvania.email.securemail.data.local.preference;

public interface PreferenceKeys {

    String CURRENT_THEME_ID = "CURRENT_THEME_ID";
    String CURRENT_THEME_INDEX = "CURRENT_THEME_INDEX";
    String CURRENT_THEME_STYLE = "CURRENT_THEME_STYLE";
    String COLOR_ID_THEME = "COLOR_ID_THEME";
    String DRAWABLE_ID_THEME = "DRAWABLE_ID_THEME";
    String INBOX_MESSAGE_COUNT = "INBOX_MESSAGE_COUNT";
    String VERIFY_CODE = "VERIFY_CODE";
    String PASSWORD_REQUIRED = "PASSWORD_REQUIRED";
    String UNLOCK_PASSWORD = "UNLOCK_PASSWORD";
    String NERVER_ASK_AGAIN_DELETE_MAIl = "NERVER_ASK_AGAIN_DELETE_MAIl";
    String NERVER_ASK_AGAIN_SAVE_DRAFT_MAIl = "NERVER_ASK_AGAIN_SAVE_DRAFT_MAIl";
    String NERVER_ASK_SPAM_ACTION_MAIl = "NERVER_ASK_SPAM_ACTION_MAIl";
    String NEVER_SHOW_AGAIN_QUIT_CONFIRM_DIALOG = "NEVER_SHOW_AGAIN_QUIT_CONFIRM_DIALOG";
    String RESTORE_EMAIL = "RESTORE_EMAIL";
    String OPEN_APP_COUNTER = "OPEN_APP_COUNTER";
    String IS_APP_PURCHASED = "IS_APP_PURCHASED";
    String USER_REFUSED_TO_REMOVED_ADS = "USER_REFUSED_TO_REMOVED_ADS";
    String ALREADY_ADD_DEFAULT_SIGNATURE = "ALREADY_ADD_DEFAULT_SIGNATURE";
    /**
     * The stored key carries a suffix that the constant name lacks; changing that suffix makes
     * reads use a fresh key, so a value saved under the old key is no longer seen and the getter's
     * default comes back instead.
     */
    final String NEED_CLEAR_APP_CACHED = "NEED_CLEAR_APP_CACHED_6";
    String CURRENT_ACCOUNT_EMAIL = "CURRENT_ACCOUNT_EMAIL";
    String CURRENT_ACCOUNT_TYPE = "CURRENT_ACCOUNT_TYPE";
    String IS_ENABLE_NOTIFY_NEW_MAILS = "IS_ENABLE_NOTIFY_NEW_MAILS";
    String TIME_PERIODIC_CHECK_NEW_MAIL = "TIME_PERIODIC_CHECK_NEW_MAIL";
    String PATH_SAVE_ATTACH_FILES = "PATH_SAVE_ATTACH_FILES";

}
