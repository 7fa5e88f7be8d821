package com.torrotec.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.b0.a_2;
import com.google.android.gms.ads.b0.b_2;
import com.google.android.gms.ads.m;

public class InterstitialLoader {
    static a_2 interstitialAd;
    private final Context context;

    public InterstitialLoader(Context context) {
        this.context = context;
    }

    public static void setInterstitialAd(a_2 interstitialAd) {
        InterstitialLoader.interstitialAd = interstitialAd;
    }

    public void loadInterstitialAd(){

        AdRequest adRequest;

        if (ConsentInformation.getInstance(context).b() == ConsentStatus.PERSONALIZED){
            adRequest = new AdRequest.Builder().build();
        }else {
            // Request non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            AdRequest.Builder requestBuilder = new AdRequest.Builder();

            requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

            adRequest = requestBuilder.build();
        }

        a_2.a(context,AppConfig.adUnitId, adRequest,
                new b_2() {
                    @Override
                    public void a(m loadAdError) {
                    }

                    @Override
                    public void b(a_2 ad) {
                        interstitialAd = ad;
                    }
                }
        );
    }

    public a_2 getInterstitialAd(){
        return interstitialAd;
    }
}
