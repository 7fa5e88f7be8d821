/*
 * Runs the ad-consent flow and reports completion through the given CompletionCallback.
 * requestConsent asks the consent SDK for the status tied to AppConfig.publisherId. It shows a
 * form only when the status is UNKNOWN and the request location is in the EEA or unknown.
 * showConsentForm builds and loads the form and keeps it in consentForm, and releaseForm shows it
 * once loading finishes. Each outcome (update failure, known status, no form needed, form closed
 * or form error) ends in one callback.onDone.
 */
package com.torrotec.utils;

import android.content.Context;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.torrotec.afriquemedia.R;

import app.news.callback.CompletionCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentHelper {

    private Context context;
    private ConsentForm consentForm;
    private CompletionCallback callback;

    public ConsentHelper(Context context, CompletionCallback callback){
        this.context = context;
        this.callback = callback;
    }

    /**
     * Called from onConsentFormLoaded, so the form is shown only after its asynchronous load has
     * finished; the null check covers a call made before showConsentForm has built a form.
     */
    private void releaseForm(){
        if (consentForm != null){
            consentForm.show();
        }
    }

    public void requestConsent(){
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {AppConfig.publisherId};
        consentInformation.requestConsentInfoUpdate(publisherIds,
                new ConsentInfoUpdateListener() {
                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        // The flow goes on without an updated status.
                        callback.onDone();
                    }

                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        Log.d("consentStatus",consentStatus.toString());
                        // User's consent status successfully updated.
                        switch(consentStatus){
                            case PERSONALIZED:
                            case NON_PERSONALIZED:
                                callback.onDone();
                                break;
                            case UNKNOWN:
                                // Only ask for consent when the request location requires it
                                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()){
                                    showConsentForm();
                                } else {
                                    callback.onDone();
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Also returns true when the SDK cannot determine the location, matching the rule used in
     * requestConsent.
     */
    public Boolean isInEea(){
        return ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
    }

    public void showConsentForm() {
        // If the configured string is not a valid URL, the exception is only logged and a null URL
        // goes to the builder.
        URL privacyUrl = null;
        try {
            privacyUrl= new URL(context.getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        ConsentForm.Builder builder = new ConsentForm.Builder(context,privacyUrl);

        builder.withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                Log.d("consentStatus_form",consentStatus.toString());
                callback.onDone();
            }

            @Override
            public void onConsentFormError(String errorDescription) {
                Log.d("errorDescription",errorDescription);
                // Consent form error: the flow goes on without a choice.
                callback.onDone();
            }

            @Override
            public void onConsentFormLoaded() {
                releaseForm();
            }

            @Override
            public void onConsentFormOpened() {
            }
        });
        // The form offers both the personalized and the non-personalized choice.
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        // Stored in the field so releaseForm can show this same instance when loading completes.
        consentForm = builder.build();

        // Loading is asynchronous; the form appears later through onConsentFormLoaded, not here.
        consentForm.load();
    }

}
