/*
 * Reports the start of a request, then its result with several strings, three of them named as
 * JSON array text.
 */
package app.news.callback;

public interface RequestCallback {
    void onStart();
    void onResult(String result, String comment, String message, String arrayJsonString, String type, String homeArrayJsonString, String postArrayJsonString);
}
