package app.news.callback;

import app.news.model.NewsItem;
import app.news.model.NewsLink;

import java.util.ArrayList;

/**
 * Callback returning one item with its comments and related news.
 */
public interface DetailsCallback {
    void onStart();
    void onResult(String result, NewsItem item, ArrayList<NewsLink> comments, ArrayList<NewsItem> relatedNews);
}
