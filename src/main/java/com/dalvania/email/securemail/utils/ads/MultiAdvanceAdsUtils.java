package com.dalvania.email.securemail.utils.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.dalvania.email.securemail.utils.AdsId;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * AdMob start-up and native ads.
 */
public class MultiAdvanceAdsUtils {

    public static void initStaticAds(Context appContext) {
        MobileAds.initialize(appContext);
    }

    public static void inflateLargeNativeAds(Context context, FrameLayout container) {
        NativeExpressAdView adView = new NativeExpressAdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(AdsId.admob_id_large_native);
        // the empty view may ask again: keep one ad view
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
