/*
 * Lists the logged-in user's uploaded news page by page in a RecyclerView, loading the next page
 * when the last row comes into view, and opens an item for editing after fetching its full
 * details. The fields page, total and loading are shared by the scroll listener, loadNews and
 * reload; they keep one request in flight and stop paging once the server's total is reached.
 * onResume reloads from page one when AppConfig.newsEdited is set. After each result, showEmpty
 * decides between the list and the empty or error message.
 */
package com.torrotec.afriquemedia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.news.callback.DetailsCallback;
import app.news.callback.PageCallback;
import app.news.model.NewsItem;
import app.news.model.NewsLink;
import app.news.task.NewsApprovalTask;
import app.news.task.NewsLoadTask;

import com.squareup.picasso.Picasso;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.AppHelper;

import java.util.ArrayList;

/**
 * The logged-in user's news (get_uploaded_news, page by page) with their approval state. A tap
 * loads the whole item (with its gallery, get_single_news) into AppConfig.selectedItem and opens
 * UploadedNewsEditActivity, which sets AppConfig.newsEdited when it saved an edit.
 */
public class UploadsNewsActivity extends AppCompatActivity {

    private AppHelper helper;
    private ArrayList<NewsItem> newsItems = new ArrayList<>();
    private UploadsAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout emptyLayout;
    private TextView emptyMessage;
    private ProgressDialog progressDialog;
    /**
     * page is the 1-based page the next request asks for. total is the server's news count, 0
     * until the first reply, which keeps the scroll listener from paging before then.
     */
    private int page = 1, total = 0;
    /**
     * True from the moment a request starts until its result arrives, so repeated scroll events
     * cannot start another page meanwhile.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploads_news);

        helper = new AppHelper(this);
        helper.applyWindowStyle(getWindow());

        Toolbar toolbar = findViewById(R.id.toolbar_uploads);
        toolbar.setTitle(getString(R.string.accounts_my_news));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        // Not cancelable, so the list can't be tapped again while one item's details load in
        // openEdit.
        progressDialog.setCancelable(false);

        progressBar = findViewById(R.id.progressBar_uploads);
        emptyLayout = findViewById(R.id.ll_empty);
        emptyMessage = findViewById(R.id.textView_empty_msg);
        Button retryButton = findViewById(R.id.button_empty_try);
        recyclerView = findViewById(R.id.recyclerView_uploads);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UploadsAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Pages only when no request is running, fewer rows are held than the server
                // reported, and the last row is visible. For example, with total 25, 10 rows
                // loaded and row index 9 visible, this asks for page 2.
                if (!loading && newsItems.size() < total
                        && layoutManager.findLastVisibleItemPosition() >= newsItems.size() - 1) {
                    page++;
                    loadNews();
                }
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts over from page one rather than repeating the failed page.
                reload();
            }
        });

        loadNews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An edit was saved: the list shows the news as they are now.
        if (AppConfig.newsEdited) {
            // Cleared before reloading, so returning again without a new edit keeps the current
            // list.
            AppConfig.newsEdited = false;
            reload();
        }
    }

    private void reload() {
        // Resets paging and empties the list, notifying the adapter before the first page is
        // requested again so no stale rows stay bound.
        page = 1;
        total = 0;
        newsItems.clear();
        adapter.notifyDataSetChanged();
        loadNews();
    }

    private void loadNews() {
        if (!helper.isNetworkAvailable()) {
            showEmpty(getString(R.string.err_internet_not_conn));
            return;
        }
        // Set only after the network check, so without a connection the flag is not left raised.
        loading = true;
        new NewsApprovalTask(new PageCallback() {
            @Override
            public void onStart() {
                emptyLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(String result, String status, String message, ArrayList<NewsItem> items, int totalNews) {
                loading = false;
                progressBar.setVisibility(View.GONE);
                // A result other than "1" means the call itself failed, and status "-1" is
                // reported as unauthorized access with the server's message. Either way, rows
                // already loaded stay visible, because showEmpty hides the message while the list
                // has rows.
                if (!result.equals("1")) {
                    showEmpty(getString(R.string.err_server_no_conn));
                } else if (status.equals("-1")) {
                    helper.showErrorDialog(getString(R.string.error_unauth_access), message);
                    showEmpty(getString(R.string.err_server_no_conn));
                } else {
                    // Rows are appended, not replaced: with 10 rows held and 10 new, positions 10
                    // to 19 are announced as inserted. total is refreshed from each reply.
                    total = totalNews;
                    int start = newsItems.size();
                    newsItems.addAll(items);
                    adapter.notifyItemRangeInserted(start, items.size());
                    // Called on every success; the "no news" message appears only while the list
                    // is still empty, that is, when the first page came back with nothing.
                    showEmpty(getString(R.string.no_news_found));
                }
            }
        }, helper.buildRequest("get_uploaded_news", page, "", "", "", "", "", "", "", "", "", "",
                AppConfig.currentUser.getId(), "", null, null)).execute();
    }

    /**
     * The message shows only while the list is empty.
     */
    private void showEmpty(String message) {
        emptyMessage.setText(message);
        emptyLayout.setVisibility(newsItems.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(newsItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void openEdit(NewsItem item) {
        if (!helper.isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
            return;
        }
        // The tapped item's id goes in the news_id slot of get_single_news; the comments and
        // related items in the reply are not used here.
        new NewsLoadTask(new DetailsCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onResult(String result, NewsItem detail, ArrayList<NewsLink> comments, ArrayList<NewsItem> related) {
                progressDialog.dismiss();
                if (result.equals("1")) {
                    // The full item, gallery included, is handed over through the shared static
                    // field, so it must be set before the edit screen starts.
                    AppConfig.selectedItem = detail;
                    startActivity(new Intent(UploadsNewsActivity.this, UploadedNewsEditActivity.class));
                } else {
                    Toast.makeText(UploadsNewsActivity.this, getString(R.string.err_server_no_conn), Toast.LENGTH_SHORT).show();
                }
            }
        }, helper.buildRequest("get_single_news", 0, "", item.getId(), "", "", "", "", "", "", "", "",
                AppConfig.currentUser.getId(), "", null, null)).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One row per news: cover, heading, date and approval state (NewsApprovalTask keeps
     * is_approved through setApproved).
     */
    private class UploadsAdapter extends RecyclerView.Adapter<UploadsAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_uploaded_news, parent, false));
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            NewsItem item = newsItems.get(position);
            holder.title.setText(item.getTitle());
            holder.date.setText(item.getDate());
            // Boolean.TRUE.equals treats a missing approval value as pending instead of failing on
            // null.
            boolean approved = Boolean.TRUE.equals(item.getApproved());
            holder.status.setText(getString(approved ? R.string.accounts_approved : R.string.accounts_pending));
            holder.status.setBackgroundResource(approved ? R.drawable.bg_status_approved : R.drawable.bg_status_pending);
            // Only a non-empty address is given to Picasso, with the placeholder shown until the
            // image arrives.
            if (!item.getImage().isEmpty()) {
                Picasso.get().load(item.getImage()).placeholder(R.drawable.placeholder_news).into(holder.image);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from the binding,
                    // because later insertions can move the row. NO_POSITION means the row is not
                    // currently laid out for the adapter, and the tap is ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        openEdit(newsItems.get(pos));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return newsItems.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView title, date, status;

            Holder(View view) {
                super(view);
                image = view.findViewById(R.id.iv_uploaded_news);
                title = view.findViewById(R.id.tv_uploaded_news_title);
                date = view.findViewById(R.id.tv_uploaded_news_date);
                status = view.findViewById(R.id.tv_uploaded_news_status);
            }
        }
    }
}
