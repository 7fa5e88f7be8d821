// Stand-in for Google Mobile Ads' AdListener (play-services-ads is not served here); the load
// error is `m`, the shrunk LoadAdError the callers use.
package com.google.android.gms.ads;

/** Hears how a banner load ended. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(m loadAdError) {
    }
}
