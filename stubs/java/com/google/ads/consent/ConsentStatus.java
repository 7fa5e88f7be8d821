// Stand-in for the Google EU consent SDK's ConsentStatus (com.google.android.ads.consent, not served here).
package com.google.ads.consent;

public enum ConsentStatus {
    NON_PERSONALIZED,
    PERSONALIZED,
    UNKNOWN
}
