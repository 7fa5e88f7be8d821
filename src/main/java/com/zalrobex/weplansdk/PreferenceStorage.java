/*
 * Long values kept by key; reads fall back to given defaults.
 */
package com.zalrobex.weplansdk;

/** The SDK's stored preferences. */
public interface PreferenceStorage {

    long getLongPreference(String key, long defaultValue);

    void saveLongPreference(String key, long value);
}
