package app.news.callback;

import app.news.model.Category;
import app.news.model.NewsItem;

import java.util.ArrayList;

/**
 * Callback returning the latest, trending and top news together with the categories.
 */
public interface SectionsCallback {
    void onStart();
    void onResult(String result, ArrayList<NewsItem> latestNews, ArrayList<NewsItem> trendingNews, ArrayList<NewsItem> topStories, ArrayList<Category> categories);
}
