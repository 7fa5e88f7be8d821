/*
 * Hands out PreferenceStorage backed by one private SharedPreferences file, so every storage from
 * get reads and writes the same long values.
 */
package com.zalrobex.weplansdk;

import android.content.Context;
import android.content.SharedPreferences;

/** Gives the SDK's PreferenceStorage, kept in the app's SharedPreferences. */
public final class PreferenceStorageFactory {

    private static final String PREFERENCES_NAME = "weplan_sdk_preferences";

    private PreferenceStorageFactory() {
    }

    public static PreferenceStorage get(Context context) {
        // Each call wraps a new object, but Android returns the same SharedPreferences instance
        // for one file name within a process, so all wrappers see each other's writes.
        return new SharedPreferenceStorage(context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
    }

    private static final class SharedPreferenceStorage implements PreferenceStorage {

        private final SharedPreferences preferences;

        SharedPreferenceStorage(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        @Override
        public long getLongPreference(String key, long defaultValue) {
            // Android's getLong throws ClassCastException when the key holds a non-long value.
            return preferences.getLong(key, defaultValue);
        }

        @Override
        public void saveLongPreference(String key, long value) {
            // apply updates memory at once and writes to disk in the background, reporting no
            // failure.
            preferences.edit().putLong(key, value).apply();
        }
    }
}
