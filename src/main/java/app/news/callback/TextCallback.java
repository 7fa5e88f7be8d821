package app.news.callback;

/**
 * Callback for a request returning the server's status and message.
 */
public interface TextCallback {
    void onStart();
    void onResult(String result, String status, String message);
}
