/*
 * Shows one news article. onCreate moves its id to the front of the recent-ids preference, wires
 * the views and calls loadNews, which fetches the full item, its first comments and related news
 * and passes them to showNews. Favouriting, deleting a comment and reloading comments each send
 * their own request through appHelper.buildRequest and update the screen from the server's answer.
 * comments and relatedNews are the list objects the two adapters hold, so they are edited in place
 * and the adapters notified. Between onStart and onStop, onCommentChanged receives events from the
 * comments sheet over the event bus.
 */
package com.torrotec.afriquemedia;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.categories.CommentsBottomSheet;
import app.eventbus.BusProvider;
import app.news.adapters.NewsHomeAdapter;
import app.news.adapters.SimpleCommentAdapter;
import app.news.callback.CountCallback;
import app.news.callback.DetailCallback;
import app.news.callback.DetailsCallback;
import app.news.callback.ItemsCallback;
import app.news.callback.TextCallback;
import app.news.model.ArticleEntry;
import app.news.model.Attachment;
import app.news.model.NewsItem;
import app.news.model.NewsLink;
import app.news.task.ActionStatusTask;
import app.news.task.GetCommentsTask;
import app.news.task.NewsLoadTask;
import app.news.task.RemoveCommentTask;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.AppHelper;
import com.torrotec.utils.ConnectivityHelper;
import com.torrotec.utils.BubbleInterpolator;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One news item (AppConfig.selectedItem, loaded in full through get_single_news): heading, date,
 * category, picture or video, description, gallery, the first comments and related news; the
 * favourite, share and the comments sheet. While started it follows the sheet's ArticleEntry
 * events, so its first comments stay those of the sheet.
 */
public class NewsDetailsActivity extends AppCompatActivity {

    /**
     * get_single_news sends the first five comments; the sheet announces changes among them.
     */
    private static final int SHOWN_COMMENTS = 5;

    private AppHelper appHelper;
    /**
     * listItem is the item handed over in AppConfig.selectedItem at creation. newsItem stays null
     * until a load succeeds, and then holds the full item that the actions use.
     */
    private NewsItem listItem, newsItem;
    /**
     * The same list object the comment adapter holds, so it is cleared and refilled, never
     * reassigned.
     */
    private ArrayList<NewsLink> comments = new ArrayList<>();
    private ArrayList<NewsItem> relatedNews = new ArrayList<>();
    private SimpleCommentAdapter commentAdapter;
    private NewsHomeAdapter relatedAdapter;
    private NestedScrollView contentView;
    private CircularProgressBar progressBar;
    private LinearLayout emptyLayout, galleryLayout, galleryImages, relatedLayout;
    private TextView emptyMessage, titleView, dateView, categoryView, descriptionView, noCommentView;
    private RoundedImageView imageView;
    private ImageView playButton, favouriteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        appHelper = new AppHelper(this);
        appHelper.applyWindowStyle(getWindow());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listItem = AppConfig.selectedItem;
        // The recent news list (RecentNewsFragment) reads the opened ids, newest first, from "200".
        ConnectivityHelper settings = new ConnectivityHelper(this);
        // Example: a stored value of "7,3,9" and an opened id of 3 gives [7,3,9], then [7,9] after
        // the remove, then "3,7,9" after the insert and join.
        ArrayList<String> recent = new ArrayList<>(Arrays.asList(settings.getPreference("200").split(",")));
        // An empty preference splits into one empty string; removing it keeps a stray empty id out
        // of the list.
        recent.remove("");
        // remove(Object) drops the first equal id, so reopening an item moves it to the front
        // instead of listing it twice.
        recent.remove(listItem.getId());
        recent.add(0, listItem.getId());
        settings.setPreference("200", TextUtils.join(",", recent));

        contentView = findViewById(R.id.sv_details);
        progressBar = findViewById(R.id.progressBar_details);
        emptyLayout = findViewById(R.id.ll_empty);
        emptyMessage = findViewById(R.id.textView_empty_msg);
        imageView = findViewById(R.id.iv_details_image);
        playButton = findViewById(R.id.iv_details_play);
        favouriteButton = findViewById(R.id.iv_details_fav);
        categoryView = findViewById(R.id.tv_details_cat);
        titleView = findViewById(R.id.tv_details_title);
        dateView = findViewById(R.id.tv_details_date);
        descriptionView = findViewById(R.id.tv_details_desc);
        galleryLayout = findViewById(R.id.ll_details_gallery);
        galleryImages = findViewById(R.id.ll_details_gallery_images);
        noCommentView = findViewById(R.id.tv_details_no_comment);
        relatedLayout = findViewById(R.id.ll_details_related);

        RecyclerView commentList = findViewById(R.id.rv_details_comments);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reports the tapped comment's position, which deleteComment uses as an index
        // into comments.
        commentAdapter = new SimpleCommentAdapter(this, comments, new CountCallback() {
            @Override
            public void onCount(int position) {
                deleteComment(position);
            }
        });
        commentList.setAdapter(commentAdapter);
        RecyclerView relatedList = findViewById(R.id.rv_details_related);
        relatedList.setLayoutManager(new LinearLayoutManager(this));
        relatedAdapter = new NewsHomeAdapter(this, relatedNews);
        relatedList.setAdapter(relatedAdapter);

        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only logged-in users can toggle a favourite; anyone else gets the login prompt
                // and no request is sent.
                if (AppConfig.isLoggedIn) {
                    Animation bubbleAnim = AnimationUtils.loadAnimation(NewsDetailsActivity.this, R.anim.bubble);
                    bubbleAnim.setInterpolator(new BubbleInterpolator(0.12, 40));
                    favouriteButton.startAnimation(bubbleAnim);
                    toggleFavourite();
                } else {
                    appHelper.showLoginPrompt();
                }
            }
        });
        findViewById(R.id.button_details_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appHelper.shareItem(newsItem);
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appHelper.playVideo(newsItem.getVideoUrl());
            }
        });
        findViewById(R.id.button_details_comments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommentsBottomSheet().show(getSupportFragmentManager(), "comments");
            }
        });
        findViewById(R.id.button_empty_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the whole load, which hides the error layout again in its onStart.
                loadNews();
            }
        });
        loadNews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A related item opened from here replaced the selection; the sheet reads it again.
        AppConfig.selectedItem = newsItem != null ? newsItem : listItem;
        // Registering here and unregistering in onStop pairs the calls, so sheet events reach
        // onCommentChanged only while the activity is started.
        BusProvider.getBus().register(this);
    }

    @Override
    protected void onStop() {
        BusProvider.getBus().unregister(this);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadNews() {
        // Offline, the error layout with its retry button is shown instead of sending a request.
        if (!appHelper.isNetworkAvailable()) {
            showError(getString(R.string.err_internet_not_conn));
            return;
        }
        new NewsLoadTask(new DetailsCallback() {
            @Override
            public void onStart() {
                // Content and error are both hidden while loading, so a retry never shows stale
                // state under the spinner.
                progressBar.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResult(String result, NewsItem item, ArrayList<NewsLink> firstComments, ArrayList<NewsItem> related) {
                progressBar.setVisibility(View.GONE);
                // Only a "1" result replaces the data. Otherwise the error layout shows and the
                // content stays hidden.
                if (result.equals("1")) {
                    newsItem = item;
                    // The full item replaces the selection so that the comments sheet, opened
                    // later, reads this item.
                    AppConfig.selectedItem = item;
                    // Clearing and refilling keeps the list objects the adapters hold; showNews
                    // then notifies both adapters.
                    comments.clear();
                    comments.addAll(firstComments);
                    relatedNews.clear();
                    relatedNews.addAll(related);
                    showNews();
                } else {
                    showError(getString(R.string.err_server_no_conn));
                }
            }
        }, appHelper.buildRequest("get_single_news", 0, "", listItem.getId(), "", "", "", "", "", "", "", "",
                AppConfig.currentUser.getId(), "", null, null)).execute();
    }

    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        emptyMessage.setText(message);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The fields as the tasks fill NewsItem: source is the heading, author the date, link the
     * category name, date the news type, category the picture.
     */
    private void showNews() {
        titleView.setText(newsItem.getTitle());
        dateView.setText(newsItem.getDate());
        categoryView.setText(newsItem.getCategoryName());
        descriptionView.setText(newsItem.getDescription());
        Picasso.get().load(newsItem.getImage()).placeholder(R.drawable.placeholder_news).into(imageView);
        // The play button appears only when the news type is exactly "video".
        playButton.setVisibility(newsItem.getNewsType().equals("video") ? View.VISIBLE : View.GONE);
        appHelper.updateFavouriteIcon(newsItem.getFavourite(), favouriteButton);

        // Old thumbnails are removed first, so a reload does not add a second set of gallery
        // images.
        galleryImages.removeAllViews();
        // Example: at density 2.0 each thumbnail is 240 px wide, 240*3/4 = 180 px high, with a
        // right margin of 240/15 = 16 px.
        int width = (int) (120 * getResources().getDisplayMetrics().density);
        for (Attachment attachment : newsItem.getAttachments()) {
            ImageView image = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 3 / 4);
            params.rightMargin = width / 15;
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // An attachment's name is used directly as the image address given to Picasso.
            Picasso.get().load(attachment.getName()).placeholder(R.drawable.placeholder_news).into(image);
            galleryImages.addView(image);
        }
        // The gallery section shows only when the item has at least one attachment.
        galleryLayout.setVisibility(newsItem.getAttachments().isEmpty() ? View.GONE : View.VISIBLE);

        showComments();
        relatedAdapter.notifyDataSetChanged();
        relatedLayout.setVisibility(relatedNews.isEmpty() ? View.GONE : View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
    }

    private void showComments() {
        commentAdapter.notifyDataSetChanged();
        // The no-comment text shows exactly when the list is empty, so every change to comments
        // should be followed by this call.
        noCommentView.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void toggleFavourite() {
        if (!appHelper.isNetworkAvailable()) {
            appHelper.showToast(getString(R.string.err_internet_not_conn));
            return;
        }
        // onStart does nothing, so no progress indicator shows while the toggle request runs.
        new ActionStatusTask(new TextCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String result, String fav, String message) {
                // The server's answer decides the state ("1" now a favourite, "0" not).
                if (result.equals("1")) {
                    // Both objects get the new state, so the object handed over in
                    // AppConfig.selectedItem at creation carries it too.
                    newsItem.setFavourite(fav.equals("1"));
                    listItem.setFavourite(fav.equals("1"));
                    appHelper.updateFavouriteIcon(newsItem.getFavourite(), favouriteButton);
                    appHelper.showToast(message);
                }
            }
        }, appHelper.buildRequest("favourite_news", 0, "", newsItem.getId(), "", "", "", "", "", "", "", "",
                AppConfig.currentUser.getId(), "", null, null)).execute();
    }

    /**
     * Deletes one of the user's own comments shown here, then shows the first comments again.
     */
    private void deleteComment(int position) {
        // comments.get(position) is read while the request is built, before the task runs, so the
        // id comes from the list as it stood at the tap.
        new RemoveCommentTask(new DetailCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String result, String status, String message, NewsLink next) {
                if (result.equals("1")) {
                    // Only a server status of "1" reloads the list. The server's message is shown
                    // either way once the request went through.
                    if (status.equals("1")) {
                        // The list is reloaded rather than edited locally, so a comment from
                        // beyond the first five can move up into the freed slot.
                        loadFirstComments();
                    }
                    appHelper.showToast(message);
                } else {
                    appHelper.showToast(getString(R.string.server_error));
                }
            }
        }, appHelper.buildRequest("remove_comment", 0, "", newsItem.getId(), "", "", comments.get(position).getCommentId(),
                "", "", "", "", "", "", "", null, null)).execute();
    }

    private void loadFirstComments() {
        new GetCommentsTask(new ItemsCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String result, ArrayList<NewsLink> items) {
                if (result.equals("1")) {
                    comments.clear();
                    // Keeps at most SHOWN_COMMENTS: 8 returned comments become 5, and 3 stay 3.
                    comments.addAll(items.subList(0, Math.min(SHOWN_COMMENTS, items.size())));
                    showComments();
                }
            }
        }, appHelper.buildRequest("get_comments", 1, "", newsItem.getId(), "", "", "", "", "", "", "", "", "", "",
                null, null)).execute();
    }

    /**
     * The sheet's changes: a new comment goes on top, a deleted one goes, and the comment that
     * moved up into the shown ones (comment_old) is added at the end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentChanged(ArticleEntry entry) {
        NewsLink comment = entry.getArticle();
        // Labels are matched against localised strings, so the sheet must post entries labelled
        // with these same resources.
        if (entry.getLabel().equals(getString(R.string.comments))) {
            // A new comment goes first. At 5 shown, the list briefly holds 6 and the one at index
            // 5, the oldest shown, is dropped.
            comments.add(0, comment);
            if (comments.size() > SHOWN_COMMENTS) {
                comments.remove(SHOWN_COMMENTS);
            }
        } else if (entry.getLabel().equals(getString(R.string.delete))) {
            // Removes the first comment with a matching id. A deleted comment that is not shown
            // changes nothing.
            for (int i = 0; i < comments.size(); i++) {
                if (comments.get(i).getCommentId().equals(comment.getCommentId())) {
                    comments.remove(i);
                    break;
                }
            }
        } else if (entry.getLabel().equals(getString(R.string.comment_old))) {
            // shown becomes true if any shown comment has the same id; the loop does not stop
            // early.
            boolean shown = false;
            for (NewsLink c : comments) {
                shown |= c.getCommentId().equals(comment.getCommentId());
            }
            // Appended only when not already present and there is room, so the list never grows
            // past SHOWN_COMMENTS.
            if (!shown && comments.size() < SHOWN_COMMENTS) {
                comments.add(comment);
            }
        }
        // Redraws after every event, including ones whose label matched no branch.
        showComments();
    }
}
