// Stand-in for Google Mobile Ads' AdMob mediation adapter class (play-services-ads is not served
// here); requests name it to key their network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
