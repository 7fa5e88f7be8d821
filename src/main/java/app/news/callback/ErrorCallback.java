package app.news.callback;

/**
 * Callback reporting an error code and message.
 */
public interface ErrorCallback {
    void onError(int code, String message);
}
