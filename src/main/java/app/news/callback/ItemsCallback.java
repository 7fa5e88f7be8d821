/*
 * Reports the start of a request, then its result and a list of NewsLink.
 */
package app.news.callback;

import app.news.model.NewsLink;

import java.util.ArrayList;

public interface ItemsCallback {
    void onStart();
    void onResult(String result, ArrayList<NewsLink> items);
}
