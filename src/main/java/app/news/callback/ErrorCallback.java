package app.news.callback;

/**
 * Callback opening the item at a list position.
 */
public interface ErrorCallback {
    void onError(int position, String message);
}
