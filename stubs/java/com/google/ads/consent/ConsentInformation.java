// Stand-in for the Google EU consent SDK's ConsentInformation (com.google.android.ads.consent, not
// served here).
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The user's consent, kept in the app's preferences: nothing kept is UNKNOWN. There is no consent
 * server behind this stand-in; the request location is the device's country.
 */
public final class ConsentInformation {
    private static final String PREFERENCES_FILE_NAME = "mobileads_consent";
    private static final String KEY_CONSENT_STATUS = "consent_status";

    /** The EU's member states, Iceland, Liechtenstein and Norway. */
    private static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES",
            "SE", "IS", "LI", "NO");

    private final SharedPreferences preferences;
    private final TelephonyManager telephony;

    private ConsentInformation(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        this.telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /** Answers on the main thread, as the SDK does, with the kept status. */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        // Ignores publisherIds and never calls onFailedToUpdateConsentInfo; the SDK asks its
        // server, which may fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString(KEY_CONSENT_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    /**
     * Package-private here; the SDK's setConsentStatus is public.
     */
    void setConsentStatus(ConsentStatus consentStatus) {
        preferences.edit().putString(KEY_CONSENT_STATUS, consentStatus.name()).apply();
    }

    /**
     * True when the device's country (the network's, else the SIM's, else the default locale's) is
     * in the EEA, or when none of them is known.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        String country = telephony.getNetworkCountryIso();
        if (country == null || country.isEmpty()) {
            country = telephony.getSimCountryIso();
        }
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        return country.isEmpty() || EEA_COUNTRIES.contains(country.toUpperCase(Locale.ROOT));
    }
}
