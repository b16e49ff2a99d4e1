package com.dalvania.email.securemail.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalvania.email.securemail.data.local.preference.PreferencesHelper;

import java.util.HashMap;

/**
 * Repository manage environment data stored in local preferences
 *
 */
public class DataManager {
    private final static String TAG = "DataManager";
    private PreferencesHelper mPrefs;
    private Gson gson;

    public DataManager(Context context){
        mPrefs = new PreferencesHelper(context);
        gson = new Gson();
    }

    /**
     * Save a string into SharedPreferences
     * @param key       key for store
     * @param password  value of string
     */
    public void saveString(String key, String password) {
        mPrefs.saveString(key, password);
    }

    /**
     * Get a string from SharedPreferences
     * @param key   key for get value
     * @return
     */
    public String getString(String key){
        return mPrefs.getString(key);
    }

    public int getInt(String key){
        return mPrefs.getInt(key);
    }

    public int getInt(String key, int defaultValue){
        return mPrefs.getInt(key, defaultValue);
    }

    public void saveInt(String key, int value){
        mPrefs.saveInt(key, value);
    }

    public void saveBoolean(String key, boolean value){
        mPrefs.saveBoolean(key, value);
    }

    public boolean getBoolean(String key){
        return mPrefs.getBoolean(key);
    }

    /**
     * Save path of save attachment file
     * @param key
     * @param pathSave
     */
    public void addPathSaveAttachFile(String key, String pathSave){
        // Loads the whole map, adds or replaces the entry for key, and then writes the whole map
        // back, so an existing key is overwritten.
        HashMap<String, String> maps = getPathSaveAttachFiles();
        maps.put(key, pathSave);
        saveAppsLocked(maps);
    }

    /**
     * Save path of attachment files to share preference
     * @param maps
     */
    public void saveAppsLocked(HashMap<String, String> maps) {
        // Stores the whole map as one JSON string, replacing any value saved before.
        mPrefs.savePathOfAttachFiles(gson.toJson(maps));
    }

    /**
     * Get path of attachment files cached in share preference
     * @return
     */
    public HashMap<String, String> getPathSaveAttachFiles(){
        HashMap<String, String> hashMap = null;
        String jsonApps = mPrefs.getPathSaveAttachFile();
        if (!TextUtils.isEmpty(jsonApps)){
            hashMap = gson.fromJson(jsonApps,HashMap.class);
        }
        // Always returns a map, which is empty when nothing is stored or the JSON parses to null.
        if(hashMap == null) {
            hashMap = new HashMap<>();
        }
        return hashMap;
    }

    /**
     * Check never show again quit confirm dialog
     * @return
     */
    public boolean isNeverShowAgainQuitConfirmDialog() {
        return mPrefs.getBoolean("NEVER_SHOW_AGAIN_QUIT_CONFIRM_DIALOG");
    }

    public void setNeverShowAgainQuitConfirmDialog(boolean isShow) {
        mPrefs.saveBoolean("NEVER_SHOW_AGAIN_QUIT_CONFIRM_DIALOG", isShow);
    }


    private void setAlreadyAddDefaultSignature(boolean flag) {
        mPrefs.saveBoolean("ALREADY_ADD_DEFAULT_SIGNATURE", flag);
    }

    private boolean isAlreadyAddDefaultSignature() {
        return mPrefs.getBoolean("ALREADY_ADD_DEFAULT_SIGNATURE");
    }

    /**
     * Set nerver ask again delete mail confirmation dialog
     * @param isNeverAskAgain
     */
    public void setNeverAskAgainDeleteMail(boolean isNeverAskAgain){
        // Saved choices live under these exact key strings, so changing a spelling makes existing
        // installs read the default again.
        mPrefs.saveBoolean("NERVER_ASK_AGAIN_DELETE_MAIl", isNeverAskAgain);
    }

    /**
     * Check nerver ask again delete mail confirmation dialog
     * @return
     */
    public boolean isNeverAskAgainDeleteMail(){
        return mPrefs.getBoolean("NERVER_ASK_AGAIN_DELETE_MAIl");
    }

    /**
     * Set nerver ask again save draf mail confirmation dialog
     * @param isNeverAskAgain
     */
    public void setNeverAskAgainSaveDraftMail(boolean isNeverAskAgain){
        mPrefs.saveBoolean("NERVER_ASK_AGAIN_SAVE_DRAFT_MAIl", isNeverAskAgain);
    }

    /**
     * Check nerver ask again save draf mail confirmation dialog
     * @return
     */
    public boolean isNeverAskAgainSaveDraftMail(){
        return mPrefs.getBoolean("NERVER_ASK_AGAIN_SAVE_DRAFT_MAIl");
    }


    public void setNeverAskAgainSpamMail(boolean isNeverAsk){
        mPrefs.saveBoolean("NERVER_ASK_SPAM_ACTION_MAIl", isNeverAsk);
    }

    public boolean isNeverAskAgainSpamMail(){
        return mPrefs.getBoolean("NERVER_ASK_SPAM_ACTION_MAIl");
    }

    /**
     * Set periodic time for app checking new mail
     * @param minutes
     */
    public void setTimeCheckMailPeriodic(int minutes){
        // No lower bound is applied here. getTimeCheckMailPeriodic enforces the minimum of 5 when
        // reading.
        mPrefs.saveInt("TIME_PERIODIC_CHECK_NEW_MAIL", minutes);
    }

    /**
     * Get periodic time for app checking new mail, at least 5 minutes
     * @return
     */
    public int getTimeCheckMailPeriodic(){
        // Values below 5 are raised to 5, so a stored 2 reads back as 5. An absent value also
        // gives 5.
        int time = mPrefs.getInt("TIME_PERIODIC_CHECK_NEW_MAIL", 5);
        if (time < 5) {
            time = 5;
        }
        return time;
    }


    /**
     * Set allow/disallow notify new mail
     * @param isAllow
     */
    public void saveIsEnableNotifyNewMail(boolean isAllow){
        mPrefs.saveBoolean("IS_ENABLE_NOTIFY_NEW_MAILS", isAllow);
    }

    /**
     * Check allow notify new mail
     * @return
     */
    public boolean isEnableNotifyNewMail(){
        return mPrefs.getBoolean("IS_ENABLE_NOTIFY_NEW_MAILS");
    }

    /**
     * Get path of attach file cached in share preference
     * @param keyOfAttach
     * @return
     */
    public String getPathAttachFileByKey(String keyOfAttach) {
        try{
            HashMap<String, String> hashMaps= getPathSaveAttachFiles();
            // An unknown key gives an empty string, and so does any exception thrown while reading
            // the stored map.
            if (!hashMaps.isEmpty() && hashMaps.containsKey(keyOfAttach)){
                return hashMaps.get(keyOfAttach);
            }
        }catch (Exception ignored){}
        return "";
    }


    /**
     * Check allow visible pattern on screen.
     * @return
     */
    public boolean isPatternVisibleOnDrawing() {

        // Ignores stored preferences and always returns true.
        return true;
    }

    /**
     * Check application need clear cached directory (default true)
     * @return
     */
    public boolean isNeedClearAppCached(){
        // An absent key reads as true. Switching to a new key name would therefore make the flag
        // true again for existing installs.
        return mPrefs.getBooleanDefaultTrue("NEED_CLEAR_APP_CACHED_6");
    }

    /**
     * Set application need clear cached directory
     * @param isClear
     */
    public void setIsNeedClearAppCached(boolean isClear){
        mPrefs.saveBoolean("NEED_CLEAR_APP_CACHED_6", isClear);
    }

    /**
     * Get app lock password
     * @return
     */
    public String getLockedPassword() {
        return mPrefs.getString("UNLOCK_PASSWORD");
    }

    public void setCurrentThemeId(int id) {
        mPrefs.saveInt("CURRENT_THEME_ID", id);
    }

    public int getCurrentThemeId() {
        return mPrefs.getInt("CURRENT_THEME_ID");
    }

    public int getCurrentThemeStyle() {
        return mPrefs.getInt("CURRENT_THEME_STYLE");
    }

    public void setCurrentThemeStyle(int style) {
        mPrefs.saveInt("CURRENT_THEME_STYLE", style);
    }

    /**
     * Save password to unlock
     * @param password
     */
    public void saveLockedPassword(String password) {
        mPrefs.saveString("UNLOCK_PASSWORD", password);
    }

    /**
     * Set passcode require to open the application
     * @param isEnable
     */
    public void setIsPasswordRequired(boolean isEnable) {
        mPrefs.saveBoolean("PASSWORD_REQUIRED", isEnable);
    }

    /**
     * Check if passcode required to open the application
     * @return
     */
    public boolean getIsPasswordRequired() {
        return mPrefs.getBoolean("PASSWORD_REQUIRED");
    }

    /**
     * save recovery email
     * @param email
     */
    public void saveRestoreEmail(String email) {
        mPrefs.saveString("RESTORE_EMAIL", email);
    }

    /**
     * Get recovery email
     * @return
     */
    public String getRestoreEmail() {
        return mPrefs.getString("RESTORE_EMAIL");
    }
}
