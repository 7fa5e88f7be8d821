package com.torrotec.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.news.model.User;

import com.google.gson.Gson;

/**
 * The user's saved choices: the category ids picked in SelectCategoriesActivity, and the logged-in
 * user (AppConfig.currentUser, AppConfig.isLoggedIn) kept across starts.
 */
public class SessionManager {

    private SharedPreferences prefs;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /**
     * shown must not be null, since it is unboxed for putBoolean.
     */
    public void setCategorySelectionShown(Boolean shown) {
        prefs.edit().putBoolean("category_selection_shown", shown).apply();
    }

    /**
     * False until SelectCategoriesActivity has been opened once (the first run opens it).
     */
    public Boolean isCategorySelectionShown() {
        // Defaults to false, so a fresh install opens the category picker.
        return prefs.getBoolean("category_selection_shown", false);
    }

    /**
     * Keeps the user AppConfig.currentUser holds (after login or a profile change); null
     * forgets it (logout).
     */
    public void setUser(User user) {
        if (user == null) {
            // With the key gone, restoreUser returns false on the next start.
            prefs.edit().remove("user").apply();
        } else {
            prefs.edit().putString("user", new Gson().toJson(user)).apply();
        }
    }

    /**
     * Puts a kept user back into AppConfig (logged in); false when none is kept.
     */
    public boolean restoreUser() {
        if (!prefs.contains("user")) {
            return false;
        }
        AppConfig.currentUser = new Gson().fromJson(prefs.getString("user", ""), User.class);
        // Any kept user counts as logged in. Nothing else is checked.
        AppConfig.isLoggedIn = true;
        return true;
    }

    /**
     * A comma list of category ids; empty for all categories.
     */
    public void setCategoryIds(String ids) {
        prefs.edit().putString("category_ids", ids).apply();
    }

    public String getCategoryIds() {
        // "" when never set, which means all categories.
        return prefs.getString("category_ids", "");
    }
}
