/*
 * Single notification that some operation has finished.
 */
package app.news.callback;

public interface CompletionCallback {
    void onDone();
}
