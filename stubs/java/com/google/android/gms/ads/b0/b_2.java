// Stand-in for Google Mobile Ads' interstitial.InterstitialAdLoadCallback, under the shrunk name
// `b0.b_2` the callers use (play-services-ads is not served here).
package com.google.android.gms.ads.b0;

import com.google.android.gms.ads.m;

/** Hears how an interstitial load ended: a(error) failed, b(ad) loaded. */
public abstract class b_2 {

    public void a(m loadAdError) {
    }

    public void b(a_2 interstitialAd) {
    }
}
