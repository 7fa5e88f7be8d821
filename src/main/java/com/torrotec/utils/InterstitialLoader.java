/*
 * Loads an interstitial ad for AppConfig.adUnitId and keeps it in a static field that every
 * instance shares. The request is personalized only when the stored consent status is
 * PERSONALIZED. Loading is asynchronous, so getInterstitialAd returns null until a load succeeds
 * or setInterstitialAd supplies an ad.
 */
package com.torrotec.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialLoader {
    /**
     * Static, so an ad loaded through one instance is returned by every other instance and by the
     * static setter.
     */
    static InterstitialAd interstitialAd;
    private final Context context;

    public InterstitialLoader(Context context) {
        this.context = context;
    }

    public static void setInterstitialAd(InterstitialAd interstitialAd) {
        InterstitialLoader.interstitialAd = interstitialAd;
    }

    public void loadInterstitialAd(){

        AdRequest adRequest;

        // Every other status, UNKNOWN included, takes the non-personalized branch.
        if (ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.PERSONALIZED){
            adRequest = new AdRequest.Builder().build();
        }else {
            // Request non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            AdRequest.Builder requestBuilder = new AdRequest.Builder();

            requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

            adRequest = requestBuilder.build();
        }

        InterstitialAd.load(context,AppConfig.adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    // A failed load leaves whatever ad was stored before in the field.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                }
        );
    }

    public InterstitialAd getInterstitialAd(){
        return interstitialAd;
    }
}
