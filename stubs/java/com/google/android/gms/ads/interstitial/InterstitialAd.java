// Stand-in for Google Mobile Ads' interstitial.InterstitialAd (play-services-ads is not served here).
package com.google.android.gms.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/** An interstitial ad. */
public abstract class InterstitialAd {

    /**
     * Loads an interstitial. No ad network stands behind this stand-in, so the callback hears, on
     * the main thread as the SDK calls it, that no ad came back.
     */
    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        // Skips the SDK's null and main-thread checks.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No ad to show."));
            }
        });
    }
}
