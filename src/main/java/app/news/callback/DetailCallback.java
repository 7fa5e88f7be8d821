/*
 * Reports the start of a request, then its result, status, message and one NewsLink.
 */
package app.news.callback;

import app.news.model.NewsLink;

public interface DetailCallback {
    void onStart();
    void onResult(String result, String status, String message, NewsLink item);
}
