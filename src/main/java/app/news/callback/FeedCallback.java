/*
 * Reports the start of a request, then one feed entry's fields and whether options are shown.
 */
package app.news.callback;

public interface FeedCallback {
    void onStart();
    void onResult(String result, String type, String id, String title, String description, String link, String imageUrl, Boolean showOptions);
}
