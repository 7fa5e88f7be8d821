package app.news.callback;

/**
 * Callback for a request that reports the server's status and message.
 */
public interface StatusCallback {
    void onStart();
    void onResult(String result, String status, String message);
}
