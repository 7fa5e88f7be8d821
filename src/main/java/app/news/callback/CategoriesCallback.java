/*
 * Reports the start of a category request, then its result, status, message and category list.
 */
package app.news.callback;

import app.news.model.Category;

import java.util.ArrayList;

public interface CategoriesCallback {
    void onStart();
    void onResult(String result, String status, String message, ArrayList<Category> items);
}
