package app.news.callback;

/**
 * Callback delivering a comments count.
 */
public interface CountCallback {
    void onCount(int commentsCount);
}
