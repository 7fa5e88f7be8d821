/*
 * Binds a list of news items to home-feed cards in a RecyclerView, filling title, category, date,
 * a Picasso-loaded thumbnail, and the favourite and play icons. Each bind also attaches click
 * handlers. The card opens the item through AppHelper, play hands the video URL to AppHelper, and
 * share passes the item. The star either toggles the favourite on the server or, when no user is
 * logged in, starts the login screen. A favourite toggle runs an ActionStatusTask; on a success
 * result it updates the item in the shared list, redraws the star and refreshes that row. The list
 * is held by reference, so changes made by callers show only after they notify the adapter.
 */
package app.news.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.news.callback.ErrorCallback;
import app.news.callback.TextCallback;
import app.news.model.NewsItem;
import app.news.task.ActionStatusTask;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.torrotec.afriquemedia.LoginActivity;
import com.torrotec.afriquemedia.NewsDetailsActivity;
import com.torrotec.afriquemedia.R;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.AppHelper;
import com.torrotec.utils.BubbleInterpolator;

import java.util.ArrayList;

public class NewsHomeAdapter  extends RecyclerView.Adapter<NewsHomeAdapter.NewsHolder> {

    /**
     * Used to start activities, load the bubble animation and read string resources.
     */
    private Context context;
    private ArrayList<NewsItem> newsItems;
    private AppHelper appHelper;

    public NewsHomeAdapter(Context context,
                           ArrayList<NewsItem> newsItems) {
        this.newsItems = newsItems;
        this.context = context;
        // Field initializers run before the constructor body, so itemListener is already assigned
        // when it is handed to AppHelper here.
        appHelper = new AppHelper(context, itemListener);
    }

    /**
     * Listener handed to AppHelper. When called with a position, it stores that position and its
     * item in AppConfig's static selection fields and opens NewsDetailsActivity with isuser set to
     * false; the error text is ignored.
     */
    private ErrorCallback itemListener = new ErrorCallback() {
        @Override
        public void onError(int position, String Error) {
            AppConfig.selectedPosition = position;
            // newsItems.get throws IndexOutOfBoundsException if the position is outside the list.
            AppConfig.selectedItem = newsItems.get(position);
            Intent detailIntent = new Intent(context, NewsDetailsActivity.class);
            detailIntent.putExtra("isuser", false);
            context.startActivity(detailIntent);

        }
    };

    /**
     * Loads the bubble animation, gives it a BubbleInterpolator built from 0.12 and 40, and plays
     * it on the given view. The star click handler runs it just before toggleFavourite.
     */
    private void playBubbleAnimation(ImageView bubble) {
        Animation bubbleAnim = AnimationUtils.loadAnimation(context, R.anim.bubble);
        BubbleInterpolator bubbleInterpolator = new BubbleInterpolator(0.12, 40);
        bubbleAnim.setInterpolator(bubbleInterpolator);
        bubble.startAnimation(bubbleAnim);
    }

    /**
     * Sends a favourite_news request for the item id and the current user's id only when the
     * network is available; otherwise it just shows the no-connection toast. It reads
     * AppConfig.currentUser, which the click handler guards by checking isLoggedIn first.
     */
    private void toggleFavourite(final String id, final int position, final ImageView star) {

        if (appHelper.isNetworkAvailable()) {
            TextCallback textCallback = new TextCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(String result, String fav, String message) {
                    // Only a result of "1" changes anything; any other result leaves the item and
                    // icon untouched and shows no message. Within it, fav "1" marks the item
                    // favourite and any other value clears it, so result "1" with fav "0" unmarks
                    // the star.
                    if (result.equals("1")) {
                        if (fav.equals("1")){
                            newsItems.get(position).setFavourite(true);
                        }else {
                            newsItems.get(position).setFavourite(false);
                        }
                        appHelper.updateFavouriteIcon(newsItems.get(position).getFavourite(), star);
                        // Rebinding the row redraws the star again from the item's stored flag, in
                        // step with the icon set just above.
                        notifyItemChanged(position);
                        appHelper.showToast(message);

                    }
                }

            };

            // buildRequest takes positional arguments; only the action name, the item id and the
            // user id are filled, and the rest are empty strings, 0 or null.
            new ActionStatusTask(textCallback, appHelper.buildRequest("favourite_news", 0,
                    "", id,"","",
                    "","","","","","",
                    AppConfig.currentUser.getId(),"",
                    null, null)).execute();
        } else {
            appHelper.showToast(context.getString(R.string.err_internet_not_conn));
        }
    }

    //   Set video icon visible if it is video
    private void setPlayVisibility(ImageView playButton, int position) {
        // A news_type of exactly "video" marks a video item; the comparison is case-sensitive.
        playButton.setVisibility(newsItems.get(position).getNewsType().equals("video") ? View.VISIBLE : View.GONE);
    }

    /**
     * Every view state and listener is set on each bind, because recycled holders would otherwise
     * keep the previous item's play visibility, star state or click targets.
     */
    @Override
    public void onBindViewHolder(final NewsHolder holder, final int position) {

        holder.titleView.setTypeface(appHelper.getTypeface());


        setPlayVisibility(holder.playButton, position);
        appHelper.updateFavouriteIcon(newsItems.get(position).getFavourite(), holder.favouriteButton);

        holder.categoryView.setText(newsItems.get(position).getCategoryName());
        holder.titleView.setText(newsItems.get(position).getTitle());
        holder.dateView.setText(newsItems.get(position).getDate());


        // Picasso shows placeholder_news until the image loads; a new into() on the same recycled
        // ImageView replaces any earlier pending request for it. The thumb is read via
        // getAdapterPosition, while the text above uses position; both agree during a normal bind.
        RequestCreator r = Picasso.get().load(appHelper.getImageUrl(newsItems.get(holder.getAdapterPosition()).getThumb(), "home"));
        r.placeholder(R.drawable.placeholder_news);
        r.into(holder.imageView);

        holder.favouriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logged-out users are sent to LoginActivity with from=app instead, so no
                // animation plays and no request is sent.
                if (AppConfig.isLoggedIn) {
                    playBubbleAnimation(holder.favouriteButton);
                    // This uses the position captured at bind time, whereas the other handlers
                    // read getAdapterPosition at click time.
                    toggleFavourite(newsItems.get(position).getId(), position, holder.favouriteButton);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("from","app");
                    context.startActivity(intent);
                }

            }
        });

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the position at click time, so it reflects any moves since bind, and
                // passes an empty string as the second argument.
                appHelper.openItem(holder.getAdapterPosition(), "");

            }
        });

        holder.playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                appHelper.playVideo(newsItems.get(holder.getAdapterPosition()).getVideoUrl());
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                appHelper.shareItem(newsItems.get(holder.getAdapterPosition()));
            }
        });

    }

    @Override
    public NewsHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_home, parent, false);

        return new NewsHolder(v);
    }

    /**
     * Looks up each child view once at creation so binds avoid repeated findViewById; each cast
     * must match the view type in layout_news_home.
     */
    class NewsHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;
        TextView dateView, categoryView,titleView;
        ImageView playButton, favouriteButton;
        FloatingActionButton shareButton;
        RoundedImageView imageView;

        NewsHolder(View itemView) {
            super(itemView);

            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_news);
            titleView = (TextView) itemView.findViewById(R.id.tv_home_news_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_home_news_date);
            categoryView = (TextView) itemView.findViewById(R.id.tv_home_news_cat);
            imageView = (RoundedImageView) itemView.findViewById(R.id.imageView_home_latest);
            favouriteButton = (ImageView) itemView.findViewById(R.id.iv_home_news_fav);
            playButton = (ImageView) itemView.findViewById(R.id.iv_home_news_play);
            shareButton = (FloatingActionButton) itemView.findViewById(R.id.fab_home_news_share);

        }
    }

    @Override
    public int getItemCount() {
        return newsItems.size();
    }

    /**
     * Ids equal positions, so an item's id changes when rows are inserted or removed before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
