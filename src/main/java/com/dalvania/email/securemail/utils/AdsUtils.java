package com.dalvania.email.securemail.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob banners and the interstitial, with the unit ids in AdsId.
 */
public class AdsUtils {
    private static final String TAG = "AdsUtils";

    public interface OnAdsInterstialListener {
        void onAdLoad();

        void onAdOpened();

        void onAdClosed();

        void onAdFailedToLoad(int errorCode);
    }

    public static void inflateSmartBannerAds(Context context, FrameLayout container) {
        inflateSmartBannerAds(context, container, AdsId.admob_id_banner_ads_unit_list.length);
    }

    /**
     * Tries the banner ids in turn, at most maxAttempts loads in all.
     */
    public static void inflateSmartBannerAds(Context context, FrameLayout container, int maxAttempts) {
        loadSmartBanner(context, container, 0, maxAttempts);
    }

    private static void loadSmartBanner(final Context context, final FrameLayout container,
                                        final int attempt, final int maxAttempts) {
        String[] ids = AdsId.admob_id_banner_ads_unit_list;
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(ids[attempt % ids.length]);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                DebugLog.D(TAG, "banner failed to load: " + errorCode);
                if (attempt + 1 < maxAttempts) {
                    loadSmartBanner(context, container, attempt + 1, maxAttempts);
                }
            }
        });
        showAdView(container, adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void inflateExitDialogSmartBannerAds(Context context, LinearLayout container) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(AdsId.admob_id_medium_ads_banner_exit);
        showAdView(container, adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static InterstitialAd getFullScreenAds(Context context, final OnAdsInterstialListener listener) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AdsId.admob_id_full_screen);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoad();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                listener.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    /**
     * Replaces what the container showed, so reloading on every resume keeps one ad view.
     */
    private static void showAdView(ViewGroup container, AdView adView) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof AdView) {
                ((AdView) container.getChildAt(i)).destroy();
            }
        }
        container.removeAllViews();
        container.addView(adView);
    }
}
