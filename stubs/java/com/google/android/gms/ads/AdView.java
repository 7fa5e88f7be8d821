// Stand-in for Google Mobile Ads' banner view AdView (play-services-ads is not served here).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A banner. No ad network stands behind this stand-in, so a load brings no ad back and the banner
 * stays empty (no height).
 */
public final class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Can be called again, unlike the SDK.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // No fill: nothing to show.
    }
}
