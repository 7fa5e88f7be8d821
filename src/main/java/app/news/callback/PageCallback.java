/*
 * Reports the start of a page request, then its result, status, message, page items and the
 * server's total count.
 */
package app.news.callback;

import app.news.model.NewsItem;

import java.util.ArrayList;

public interface PageCallback {
    void onStart();
    void onResult(String result, String status, String message, ArrayList<NewsItem> items, int totalCount);
}
