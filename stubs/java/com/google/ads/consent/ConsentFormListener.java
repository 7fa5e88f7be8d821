// Stand-in for the Google EU consent SDK's ConsentFormListener (com.google.android.ads.consent, not
// served here), with the shrunk names the callers use: c() = onConsentFormLoaded, d() = onConsentFormOpened.
package com.google.ads.consent;

public abstract class ConsentFormListener {

    public void c() {
    }

    public void d() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
