package app.news.callback;

/**
 * Callback for a request that reports a status, raw JSON and a message.
 */
public interface StatusCallback {
    void onStart();
    void onResult(String result, String jsonRawString, String message);
}
