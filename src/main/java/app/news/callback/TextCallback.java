package app.news.callback;

/**
 * Callback for a request returning one string.
 */
public interface TextCallback {
    void onStart();
    void onResult(String result, String message, String string);
}
