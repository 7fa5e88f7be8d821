// Stand-in for the Google EU consent SDK's ConsentInfoUpdateListener (com.google.android.ads.consent, not served here).
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
