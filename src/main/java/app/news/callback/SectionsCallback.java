package app.news.callback;

import app.news.model.Category;
import app.news.model.NewsItem;

import java.util.ArrayList;

/**
 * Callback returning featured, carousel and ad items together with the category sections.
 */
public interface SectionsCallback {
    void onStart();
    void onResult(String result, ArrayList<NewsItem> featured, ArrayList<NewsItem> carousel, ArrayList<NewsItem> ads, ArrayList<Category> sections);
}
