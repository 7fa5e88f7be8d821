// Stand-in for the Google EU consent SDK's ConsentInformation (com.google.android.ads.consent, not
// served here), with the shrunk names the callers use: b() = getConsentStatus, c() = getDebugGeography,
// h() = isRequestLocationInEeaOrUnknown.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * The user's consent, kept in the app's preferences: nothing kept is UNKNOWN. There is no consent
 * server behind this stand-in; the request location it answers for is outside the EEA.
 */
public final class ConsentInformation {
    private static final String PREFERENCES_FILE_NAME = "mobileads_consent";
    private static final String KEY_CONSENT_STATUS = "consent_status";

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /** Answers on the main thread, as the SDK does, with the kept status. */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(b());
            }
        });
    }

    public ConsentStatus b() {
        return ConsentStatus.valueOf(preferences.getString(KEY_CONSENT_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    void setConsentStatus(ConsentStatus consentStatus) {
        preferences.edit().putString(KEY_CONSENT_STATUS, consentStatus.name()).apply();
    }

    /** No debug geography is set (nothing calls setDebugGeography). */
    public DebugGeography c() {
        return DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
    }

    public boolean h() {
        return false;
    }
}
