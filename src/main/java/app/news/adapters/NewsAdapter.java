/*
 * Backs a paged news list whose row types are chosen by position. The index equal to
 * newsItems.size() is the footer, null entries are ad rows and every other entry is a news row.
 * Ads arrive later through addAd, which rebinds every row so empty ad rows can fill, and
 * destroyAds releases them. The footer's progress bar follows showProgress, and hideProgressBar
 * also hides the bar of the last bound footer at once. A tap on a news row passes the row's
 * current position to AppHelper.openItem.
 */
package app.news.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.news.callback.ErrorCallback;
import app.news.model.NewsItem;

import com.google.android.gms.ads.nativead.NativeAd;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.torrotec.afriquemedia.NewsDetailsActivity;
import com.torrotec.afriquemedia.R;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.AppHelper;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

/**
 * A paged news list: one row per news item, an ad row for each null entry (filled by the native
 * ads added so far, in turn; empty and collapsed while there are none) and a footer row whose
 * progress bar shows while more pages may come. A tap on a row opens the news details.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The holder classes match these types one to one, and the footer type is also the fallback in
     * onCreateViewHolder.
     */
    private static final int TYPE_NEWS = 0, TYPE_AD = 1, TYPE_FOOTER = 2;

    private Context context;
    /**
     * Null entries here are ad slots. Positions count them, so a position indexes this list
     * directly.
     */
    private ArrayList<NewsItem> newsItems;
    private boolean isUser;
    private AppHelper appHelper;
    private ArrayList<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Starts true, so the footer shows a spinner until hideProgressBar is called. After that it
     * stays false, even when the footer is rebound.
     */
    private boolean showProgress = true;
    /**
     * Holds the bar of the most recently bound footer, so hideProgressBar can hide it without a
     * rebind. It is null until a footer has been bound.
     */
    private CircularProgressBar footerProgress;

    /**
     * isUser is passed on to the details screen as its "isuser" extra.
     */
    public NewsAdapter(Context context, ArrayList<NewsItem> newsItems, boolean isUser) {
        this.context = context;
        this.newsItems = newsItems;
        this.isUser = isUser;
        // itemListener is a field with an initializer, so it is already set when this constructor
        // body runs, even though it is declared below.
        appHelper = new AppHelper(context, itemListener);
    }

    // Opens the details of the item at the given position, as NewsHomeAdapter does.
    private ErrorCallback itemListener = new ErrorCallback() {
        @Override
        public void onError(int position, String message) {
            // The position and item are stored in AppConfig for the details screen.
            AppConfig.selectedPosition = position;
            AppConfig.selectedItem = newsItems.get(position);
            Intent detailIntent = new Intent(context, NewsDetailsActivity.class);
            detailIntent.putExtra("isuser", isUser);
            context.startActivity(detailIntent);
        }
    };

    public void addAd(NativeAd nativeAd) {
        nativeAds.add(nativeAd);
        // Every row is rebound, since any ad row, whether filled or collapsed, may now show this
        // ad.
        notifyDataSetChanged();
    }

    public void hideProgressBar() {
        showProgress = false;
        if (footerProgress != null) {
            footerProgress.setVisibility(View.GONE);
        }
    }

    public void destroyAds() {
        // After every ad is destroyed and the list emptied, ad rows bind as collapsed until addAd
        // runs again.
        for (NativeAd nativeAd : nativeAds) {
            nativeAd.destroy();
        }
        nativeAds.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the one extra position that getItemCount adds. It is checked first
        // because get(size) would throw.
        if (position == newsItems.size()) {
            return TYPE_FOOTER;
        }
        return newsItems.get(position) == null ? TYPE_AD : TYPE_NEWS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_NEWS) {
            return new NewsHolder(inflater.inflate(R.layout.layout_news_list, parent, false));
        } else if (viewType == TYPE_AD) {
            return new AdHolder(inflater.inflate(R.layout.layout_news_ad, parent, false));
        }
        return new ProgressHolder(inflater.inflate(R.layout.layout_progressbar, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewsHolder) {
            NewsHolder newsHolder = (NewsHolder) holder;
            NewsItem item = newsItems.get(position);
            // The fields as NewsHomeAdapter shows them.
            newsHolder.categoryView.setText(item.getCategoryName());
            newsHolder.titleView.setTypeface(appHelper.getTypeface());
            newsHolder.titleView.setText(item.getTitle());
            newsHolder.dateView.setText(item.getDate());
            // Visibility is set both ways because rows are recycled; the play icon shows only for
            // the news type "video".
            newsHolder.playView.setVisibility("video".equals(item.getNewsType()) ? View.VISIBLE : View.GONE);
            RequestCreator creator = Picasso.get().load(appHelper.getImageUrl(item.getThumb(), "home"));
            creator.placeholder(R.drawable.placeholder_news);
            creator.into(newsHolder.imageView);
            newsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter position is read at tap time, not at bind time, so a row shifted
                    // by later changes still reports where it now is.
                    appHelper.openItem(holder.getAdapterPosition(), "");
                }
            });
        } else if (holder instanceof AdHolder) {
            AdHolder adHolder = (AdHolder) holder;
            // With no ads loaded yet, the ad row is collapsed rather than left blank.
            if (nativeAds.isEmpty()) {
                adHolder.adLayout.setVisibility(View.GONE);
            } else {
                // The n-th ad slot shows the n-th ad, starting over when there are fewer ads.
                int slot = 0;
                // Counting the null entries before this position gives the slot. With nulls at 3
                // and 8, position 8 counts one, so it is slot 1: that shows the second ad when two
                // are loaded, and the first when only one is (1 % 1 = 0).
                for (int i = 0; i < position; i++) {
                    if (newsItems.get(i) == null) {
                        slot++;
                    }
                }
                adHolder.headlineView.setText(nativeAds.get(slot % nativeAds.size()).getHeadline());
                adHolder.adLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Remembered so a later hideProgressBar reaches this bar. The visibility still follows
            // showProgress in case the bar was already turned off.
            footerProgress = ((ProgressHolder) holder).progressBar;
            footerProgress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list size, for the footer, so an empty list still shows the footer on
        // its own.
        return newsItems.size() + 1;
    }

    class NewsHolder extends RecyclerView.ViewHolder {
        TextView titleView, dateView, categoryView;
        RoundedImageView imageView;
        ImageView playView;

        NewsHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_news_list_title);
            dateView = itemView.findViewById(R.id.tv_news_list_date);
            categoryView = itemView.findViewById(R.id.tv_news_list_cat);
            imageView = itemView.findViewById(R.id.iv_news_list);
            playView = itemView.findViewById(R.id.iv_news_list_play);
        }
    }

    static class AdHolder extends RecyclerView.ViewHolder {
        LinearLayout adLayout;
        TextView headlineView;

        AdHolder(View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.ll_news_ad);
            headlineView = itemView.findViewById(R.id.tv_news_ad_headline);
        }
    }

    static class ProgressHolder extends RecyclerView.ViewHolder {
        CircularProgressBar progressBar;

        ProgressHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
