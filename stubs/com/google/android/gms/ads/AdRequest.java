/*
 * Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK): the request that
 * loadAd takes. No ad server is reached, so a request carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    /** The error code a load reports when no ad was filled. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
