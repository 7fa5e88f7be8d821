// Stand-in for Google Mobile Ads' interstitial.InterstitialAd, under the shrunk name `b0.a_2` the
// callers use (play-services-ads is not served here).
package com.google.android.gms.ads.b0;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.m;

/** An interstitial ad. */
public abstract class a_2 {

    /**
     * Loads an interstitial (InterstitialAd.load). No ad network stands behind this stand-in, so
     * the callback hears, on the main thread as the SDK calls it, that no ad came back.
     */
    public static void a(Context context, String adUnitId, AdRequest request, final b_2 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(new m(m.ERROR_CODE_NO_FILL, "No ad to show."));
            }
        });
    }
}
