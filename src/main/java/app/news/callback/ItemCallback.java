package app.news.callback;

import app.news.model.NewsLink;

/**
 * Callback for a request returning one NewsLink with raw JSON.
 */
public interface ItemCallback {
    void onStart();
    void onResult(String result, String jsonRawString, String message, NewsLink item);
}
