package com.dalvania.email.securemail;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.dalvania.email.securemail.data.DataManager;
import com.dalvania.email.securemail.utils.CheckPermissions;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.ads.MultiAdvanceAdsUtils;

/**
 * BaseApplication
 * <p>
 * Init global module
 */

public class BaseApplication extends MultiDexApplication {

    private static BaseApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.logD("BaseApplication onCreate");
        // Must run before countAppOpening, which reads the DataManager from ApplicationModules and
        // would get null otherwise.
        initModules();
        // This is set only at this point in onCreate, so getInstance returns null before then.
        mInstance = this;
        countAppOpening();
        MultiAdvanceAdsUtils.initStaticAds(this);
    }

    /**
     * Get Context of Application
     * (Use for getting context in a problem case cannot call getApplicationContext())
     *
     * @return Context of application
     */
    public static Context getInstance() {
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Init local modules and something for Application
     */
    private void initModules() {
        DataManager dataManager = provideDataManager();
        ApplicationModules.getInstant().setDataManager(dataManager);
        ApplicationModules.getInstant().setCheckPermissions(CheckPermissions.getInstant());
    }

    /**
     * Provide a new DataManager instance
     *
     * @return DataManager
     */
    private DataManager provideDataManager() {
        return new DataManager(this);
    }

    /**
     * Count application opening
     */
    private void countAppOpening() {
        DataManager dataManager = ApplicationModules.getInstant().getDataManager();
        // A missing counter reads as 0, so the first launch stores 1.
        int openAppCounter = dataManager.getInt("OPEN_APP_COUNTER", 0);
        openAppCounter++;
        dataManager.saveInt("OPEN_APP_COUNTER", openAppCounter);
    }
}
