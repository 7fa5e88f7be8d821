package app.news.callback;

import app.news.model.NewsItem;
import app.news.model.NewsLink;

import java.util.ArrayList;

/**
 * Callback returning one item with related links and items.
 */
public interface DetailsCallback {
    void onStart();
    void onResult(String result, NewsItem item, ArrayList<NewsLink> relevant, ArrayList<NewsItem> items);
}
