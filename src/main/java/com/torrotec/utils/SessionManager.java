package com.torrotec.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's saved choices: the category ids picked in SelectCategoriesActivity.
 */
public class SessionManager {

    private SharedPreferences prefs;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public void setCategorySelectionShown(Boolean shown) {
        prefs.edit().putBoolean("category_selection_shown", shown).apply();
    }

    /**
     * A comma list of category ids; empty for all categories.
     */
    public void setCategoryIds(String ids) {
        prefs.edit().putString("category_ids", ids).apply();
    }

    public String getCategoryIds() {
        return prefs.getString("category_ids", "");
    }
}
