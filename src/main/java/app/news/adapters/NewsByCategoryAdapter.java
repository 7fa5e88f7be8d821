package app.news.adapters;

import android.content.Context;

import app.news.model.NewsItem;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;

/**
 * The news list of a category page and of the search results: NewsAdapter's rows, ad slots and
 * footer, under the names these screens call.
 */
public class NewsByCategoryAdapter extends NewsAdapter {

    public NewsByCategoryAdapter(Context context, ArrayList<NewsItem> newsItems) {
        super(context, newsItems, false);
    }

    public void addNativeAd(NativeAd nativeAd) {
        addAd(nativeAd);
    }

    public void hideProgress() {
        hideProgressBar();
    }
}
