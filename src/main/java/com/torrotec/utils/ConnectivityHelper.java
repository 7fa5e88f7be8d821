package com.torrotec.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.news.model.Settings;

import com.google.gson.Gson;

/**
 * Keeps the app details (from get_app_details) and the recent news ids in SharedPreferences, so
 * the app can start offline with the last details it saw.
 */
public class ConnectivityHelper {

    private SharedPreferences prefs;

    public ConnectivityHelper(Context context) {
        // One file for the cached details. The keys in saveSettings and loadSettings must match
        // exactly, or a value silently falls back.
        prefs = context.getSharedPreferences("app_details", Context.MODE_PRIVATE);
    }

    /**
     * Saves AppConfig.settings and the update, TV and ad values that ApiRequestTask fills.
     */
    public void saveSettings() {
        // Nothing fetched yet (the call failed): keep what was saved before.
        if (AppConfig.settings == null) {
            return;
        }
        // apply() changes memory at once and writes the disk in the background. A process killed
        // right after may lose this save.
        prefs.edit()
                .putString("settings", new Gson().toJson(AppConfig.settings))
                .putBoolean("update_status", AppConfig.updateAvailable)
                .putString("new_version", AppConfig.newVersion)
                .putString("update_desc", AppConfig.updateMessage)
                .putBoolean("live_tv", AppConfig.liveTvEnabled)
                .putString("live_tv_url", AppConfig.liveTvUrl)
                .putBoolean("native_ad", AppConfig.nativeAdsEnabled)
                .putString("native_ad_id", AppConfig.nativeAdUnitId)
                .putInt("native_ad_position", AppConfig.nativeAdInterval)
                .putString("interstitial_ad_id", AppConfig.adUnitId)
                .putString("publisher_id", AppConfig.publisherId)
                .apply();
    }

    /**
     * Puts the saved details back into AppConfig; false when none were saved.
     */
    public boolean loadSettings() {
        // The other keys are written in the same edit as "settings" by saveSettings, so checking
        // this one key is enough.
        if (!prefs.contains("settings")) {
            return false;
        }
        // The values below fall back to what AppConfig already holds when their key is missing.
        AppConfig.settings = new Gson().fromJson(prefs.getString("settings", ""), Settings.class);
        AppConfig.updateAvailable = prefs.getBoolean("update_status", AppConfig.updateAvailable);
        AppConfig.newVersion = prefs.getString("new_version", AppConfig.newVersion);
        AppConfig.updateMessage = prefs.getString("update_desc", AppConfig.updateMessage);
        AppConfig.liveTvEnabled = prefs.getBoolean("live_tv", AppConfig.liveTvEnabled);
        AppConfig.liveTvUrl = prefs.getString("live_tv_url", AppConfig.liveTvUrl);
        AppConfig.nativeAdsEnabled = prefs.getBoolean("native_ad", AppConfig.nativeAdsEnabled);
        AppConfig.nativeAdUnitId = prefs.getString("native_ad_id", AppConfig.nativeAdUnitId);
        AppConfig.nativeAdInterval = prefs.getInt("native_ad_position", AppConfig.nativeAdInterval);
        AppConfig.adUnitId = prefs.getString("interstitial_ad_id", AppConfig.adUnitId);
        AppConfig.publisherId = prefs.getString("publisher_id", AppConfig.publisherId);
        return true;
    }

    /**
     * Online, the details just fetched are kept for the next offline start.
     */
    public void handleOnline() {
        saveSettings();
    }

    /**
     * Offline, the app runs on the details saved last time.
     */
    public void handleOffline() {
        // The result is dropped. With nothing saved, AppConfig keeps its current values.
        loadSettings();
    }

    /**
     * A saved string ("" when unset); key "200" holds the recent news ids, a comma list.
     */
    public String getPreference(String key) {
        return prefs.getString(key, "");
    }

    public void setPreference(String key, String value) {
        // This shares the file with the app details, so a key here must not clash with "settings",
        // "update_status" and the rest.
        prefs.edit().putString(key, value).apply();
    }
}
