package app.news.callback;

/**
 * Callback delivering the position of a comment to delete.
 */
public interface CountCallback {
    void onCount(int position);
}
