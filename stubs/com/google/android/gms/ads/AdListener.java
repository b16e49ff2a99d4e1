/*
 * Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK): the ad events a
 * caller may override. The stand-in loads only ever call onAdFailedToLoad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
