/*
 * Stand-in for com.google.android.gms.ads.NativeExpressAdView (Google Mobile Ads SDK): a native
 * ad view that is never filled (see BaseAdView).
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
