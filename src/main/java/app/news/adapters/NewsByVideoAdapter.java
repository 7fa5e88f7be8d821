package app.news.adapters;

import android.content.Context;

import app.news.model.NewsItem;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;

/**
 * The video news list: NewsAdapter's rows (each with the play mark), ad slots and footer, under
 * the names the video screen calls.
 */
public class NewsByVideoAdapter extends NewsAdapter {

    public NewsByVideoAdapter(Context context, ArrayList<NewsItem> newsItems) {
        super(context, newsItems, false);
    }

    public void addNativeAd(NativeAd nativeAd) {
        addAd(nativeAd);
    }

    public void hideProgress() {
        hideProgressBar();
    }
}
