/*
 * Binds news items to top-story cards, setting category, title and date text and loading each
 * thumbnail with Picasso under the "top" key, with a placeholder shown until it arrives. No click
 * handlers are attached, so rows here only display content. The list is held by reference, and its
 * size, returned through the private itemCount helper, drives getItemCount.
 */
package app.news.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.news.model.NewsItem;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.torrotec.afriquemedia.R;
import com.torrotec.utils.AppHelper;

import java.util.ArrayList;

public class TopStoriesAdapter  extends RecyclerView.Adapter<TopStoriesAdapter.TopStoryHolder> {

    private ArrayList<NewsItem> newsItems;
    /**
     * Public, unlike the list, so code holding the adapter can reach this AppHelper directly.
     */
    public AppHelper appHelper;

    public TopStoriesAdapter (Context context,
                              ArrayList<NewsItem> newsItems) {
        this.newsItems = newsItems;
        appHelper = new AppHelper(context);
    }

    private int itemCount() {
        return newsItems.size();
    }

    @Override
    public void onBindViewHolder(final TopStoryHolder holder, final int position) {

        holder.categoryView.setText(newsItems.get(position).getCategoryName());
        holder.titleView.setText(newsItems.get(position).getTitle());
        holder.dateView.setText(newsItems.get(position).getDate());

        // The thumb is read with getAdapterPosition while the text above uses position; the two
        // agree during a normal bind.
        RequestCreator r = Picasso.get().load(appHelper.getImageUrl(newsItems.get(holder.getAdapterPosition()).getThumb(), "top"));
        r.placeholder(R.drawable.placeholder_news);
        r.into(holder.image);

    }

    @Override
    public TopStoryHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_topstories, parent, false);

        return new TopStoryHolder(v);
    }

    /**
     * Looks up each child view once at creation; each cast must match the view type in
     * layout_topstories.
     */
    class TopStoryHolder extends RecyclerView.ViewHolder {

        RoundedImageView image;
        TextView titleView, dateView, categoryView;

        TopStoryHolder(View itemView) {
            super(itemView);



            image = (RoundedImageView) itemView.findViewById(R.id.iv_top);
            titleView = (TextView) itemView.findViewById(R.id.tv_top_title);

            dateView = (TextView) itemView.findViewById(R.id.tv_top_date);
            categoryView = (TextView) itemView.findViewById(R.id.tv_top_cat);


        }
    }

    @Override
    public int getItemCount() {
        return itemCount();
    }

    /**
     * Ids equal positions, so an item's id changes when rows before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
