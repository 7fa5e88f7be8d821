// Stand-in for Google Mobile Ads' nativead.NativeAd (play-services-ads is not served here).
package com.google.android.gms.ads.nativead;

/** A loaded native ad; the stand-in AdLoader never loads one. */
public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** The ad's headline text. */
    public abstract String getHeadline();

    /** Frees what the ad holds; the ad is not shown again. */
    public abstract void destroy();
}
