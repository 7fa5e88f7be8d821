package app.news.callback;

import app.news.model.NewsLink;

/**
 * Callback for a request returning one NewsLink with the server's status and message.
 */
public interface ItemCallback {
    void onStart();
    void onResult(String result, String status, String message, NewsLink item);
}
