/*
 * Keeps the SDK's on/off state in one private preferences file. The builder gathers a client id
 * and secret, and enable writes them together with the flag. isEnabled and disable read and clear
 * only the flag. All three entry points go through the application context, so any Context of the
 * app reaches the same file.
 */
package com.zalrobex.weplansdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Turns the SDK on and off. The enabled state and the credentials it was enabled with are kept in
 * the app's private preferences, so they outlive the process.
 */
public final class WeplanSdk {
    private static final String PREFERENCES_FILE_NAME = "WeplanSdk";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_CLIENT_ID = "clientId";
    private static final String KEY_CLIENT_SECRET = "clientSecret";

    private WeplanSdk() {
    }

    private static SharedPreferences getPreferences(Context context) {
        // Using the application context means an activity or a service context both resolve to one
        // shared file.
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Builder withContext(Context context) {
        return new Builder(context);
    }

    /**
     * False until enable has run at least once.
     */
    public static boolean isEnabled(Context context) {
        return getPreferences(context).getBoolean(KEY_ENABLED, false);
    }

    public static void disable(Context context) {
        // Only the flag changes. The stored client id and secret stay and are overwritten by the
        // next enable.
        getPreferences(context).edit().putBoolean(KEY_ENABLED, false).apply();
    }

    public static final class Builder {
        private final Context context;
        private String clientId;
        private String clientSecret;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withClientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        public void enable() {
            // One editor writes all three values in a single apply, so the flag never turns on
            // without the credentials beside it. A null id or secret passed to putString removes
            // that key instead of storing it.
            getPreferences(context).edit()
                    .putString(KEY_CLIENT_ID, clientId)
                    .putString(KEY_CLIENT_SECRET, clientSecret)
                    .putBoolean(KEY_ENABLED, true)
                    .apply();
        }
    }
}
