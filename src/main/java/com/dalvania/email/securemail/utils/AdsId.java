/*
 * Constant AdMob ad unit identifier strings grouped by ad format; interface fields are implicitly
 * public, static and final.
 */
package com.dalvania.email.securemail.utils;

public interface AdsId {
    //ADS Native ID
    public static final String admob_native_id_exist_app = "YOUR_ADMOB_NATIVE_EXIST_APP_ID";

    //Banner and full screen IDs
    public static final String[] admob_id_banner_ads_unit_list = {
            "YOUR_ADMOB_BANNER_ID_1",
            "YOUR_ADMOB_BANNER_ID_2",
            "YOUR_ADMOB_BANNER_ID_3"};
    public static final String admob_id_medium_ads_banner_exit = "YOUR_ADMOB_MEDIUM_BANNER_EXIT_ID";
    public static final String admob_id_full_screen = "YOUR_ADMOB_FULL_SCREEN_ID";

    //Native ID
    public static final String admob_id_native_ads_small = "YOUR_ADMOB_NATIVE_SMALL_ID";
    public static final String admob_id_large_native = "YOUR_ADMOB_LARGE_NATIVE_ID";

    /**
     * Three entries, two of them the medium exit banner identifier, so a uniformly chosen index
     * selects it two times out of three.
     */
    public static final String[] multi_ads_ids = {
            admob_id_medium_ads_banner_exit,
            admob_id_medium_ads_banner_exit,
            "YOUR_ADMOB_MULTI_ADS_ID"
    };
}
