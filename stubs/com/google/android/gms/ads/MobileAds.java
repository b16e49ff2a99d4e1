/*
 * Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK). There is no SDK to
 * start: the call is accepted and changes nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
