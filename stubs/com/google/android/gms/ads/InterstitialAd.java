/*
 * Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads SDK). No ad is ever
 * filled: loadAd answers with onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main thread, so the ad
 * is never loaded and show() has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        // no load ever succeeds
        return false;
    }

    public void show() {
        // only a loaded ad is shown, and none ever is
    }
}
