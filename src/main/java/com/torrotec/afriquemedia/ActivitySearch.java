/*
 * Runs a paged news search. loadSearchResults sends "get_search" with the current pageNumber and
 * AppConfig.searchQuery through NewsApprovalTask. Its PageCallback appends the returned items,
 * with null ad slots, to the shared results list, advances pageNumber, and then calls
 * refreshResults. refreshResults either builds a new NewsAdapter over that list or only notifies
 * the existing one. Three flags tie the pieces together: appending chooses rebuild or notify,
 * endReached stops scroll-driven loads, and a submitted query resets both along with the page and
 * the list. Native ads are requested only when a new adapter is built, and are handed to it
 * through addAd.
 */
package com.torrotec.afriquemedia;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.news.adapters.NewsAdapter;
import app.news.callback.PageCallback;
import app.news.model.NewsItem;
import app.news.task.NewsApprovalTask;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.AppHelper;
import com.torrotec.utils.EndlessScrollListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

/**
 * Paged search screen that reuses the news-by-category layout and adapter; the query is kept in
 * AppConfig.searchQuery.
 */
public class ActivitySearch extends AppCompatActivity {

    private AppHelper appHelper;
    private GridLayoutManager layoutManager;
    private CircularProgressBar progressBar;
    private NewsAdapter adapter;
    private RecyclerView resultsList;
    /**
     * pageNumber is the next page to request, starting at 1. loadedCount is the running number of
     * real items received, compared with the server's total so that no ad slot is added after the
     * final item.
     */
    private int pageNumber = 1, loadedCount = 0;
    /**
     * Holds both NewsItem entries and null ad-slot markers; the adapter is built over this same
     * list, so clearing or appending to it changes what the adapter shows.
     */
    private ArrayList<NewsItem> results;
    private TextView emptyMessage;
    private AppCompatButton retryButton;
    private LinearLayout emptyLayout;
    /**
     * appending false means the next result replaces the adapter; endReached true blocks further
     * loads from scrolling until a retry or a new query clears it.
     */
    private Boolean appending = false, endReached = false;
    /**
     * Text for the empty layout; it is chosen by the last load and shown only when results is
     * empty.
     */
    private String statusMessage;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_by_cat_push);
        appHelper = new AppHelper(this);

        Toolbar toolbar = findViewById(R.id.toolbar_cat);
        toolbar.setTitle(getString(R.string.search));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        results = new ArrayList<>();
        progressBar = findViewById(R.id.progressBar_news);
        emptyLayout = findViewById(R.id.ll_empty);
        emptyMessage = findViewById(R.id.textView_empty_msg);
        retryButton = findViewById(R.id.button_empty_try);

        resultsList = findViewById(R.id.recyclerView_newsbycat);
        // A span count of 1 makes the grid a single-column list.
        layoutManager = new GridLayoutManager(this, 1);
        resultsList.setLayoutManager(layoutManager);
        resultsList.setItemAnimator(new DefaultItemAnimator());
        resultsList.setHasFixedSize(true);

        // RecyclerView Scroll Listener
        resultsList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(final int page, final int totalItemsCount) {

                if (!endReached) {
                    // Posting with zero delay runs the load after the current scroll callback
                    // returns. appending is set first, so the reply notifies the existing adapter
                    // instead of replacing it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            appending = true;
                            loadSearchResults();
                        }
                    }, 0);
                } else {
                    // Once no more pages exist, only the adapter's loading footer is removed.
                    adapter.hideProgressBar();
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the end flag so the load can run again; appending is left as it was.
                endReached = false;
                loadSearchResults();
            }
        });

        // The first load runs before any query is submitted, using whatever AppConfig.searchQuery
        // already holds.
        loadSearchResults();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tv, menu);
        // The live TV menu item is hidden unless AppConfig.liveTvEnabled is set.
        if (!AppConfig.liveTvEnabled) {
            menu.findItem(R.id.menu_tv).setVisible(false);
        }
        // The search item collapses into its action view, and that view is the SearchView whose
        // submits drive new searches.
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search), MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        return super.onCreateOptionsMenu(menu);
    }

    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // A blank query is ignored but still reported as handled by returning true.
            if (!query.trim().equals("")) {
                // Only spaces are encoded, e.g. "world cup" is stored as "world%20cup"; other
                // characters are sent as typed.
                AppConfig.searchQuery = query.replace(" ", "%20");
                // Restarts from page 1 with an empty list and appending false, so the reply builds
                // a fresh adapter.
                pageNumber = 1;
                appending = false;
                endReached = false;
                results.clear();
                loadedCount = 0;
                loadSearchResults();
            }
            return true;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            // Returning false leaves text changes to the SearchView, so nothing is searched while
            // typing.
            return false;
        }
    };


    @Override
    public void onDestroy() {
        // The adapter is null until the first result arrives, so there may be no ads to release.
        if (adapter != null) {
            adapter.destroyAds();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_tv) {
            appHelper.openTv();
        }
        // Even after handling home or TV, the call still falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }


    private void loadInterstitialAd() {
        // The threshold counts null ad slots as well as items. When it is met, five native ads are
        // requested and each one that loads is passed to the current adapter.
        if (AppConfig.nativeAdsEnabled && results.size() >= 10) {
            AdLoader.Builder builder = new AdLoader.Builder(this, AppConfig.nativeAdUnitId);

            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {

                    try {
                        // A failure in addAd is printed and the ad is dropped.
                        adapter.addAd(unifiedNativeAd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            AdLoader adLoader = builder.build();

            AdRequest adRequest = new AdRequest.Builder().build();
            adLoader.loadAds(adRequest, 5);

        }
    }

    // Load News List
    private void loadSearchResults() {
        if (appHelper.isNetworkAvailable()) {
            final PageCallback callback = new PageCallback() {
                @Override
                public void onStart() {
                    // The full-screen spinner appears only when the list is empty; later pages
                    // rely on the adapter's footer.
                    if (results.size() == 0) {
                        emptyLayout.setVisibility(View.GONE);
                        resultsList.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResult(String result, String status, String msg, ArrayList<NewsItem> newsItemArrayList, int total) {

                    if (result.equals("1")) {
                        if (status.equals("-1")) {
                            appHelper.showErrorDialog(getString(R.string.error_unauth_access), msg);
                        } else {
                            // An empty page marks the end. On a first page that is empty the
                            // adapter is still null, and the catch absorbs the failed
                            // hideProgressBar call.
                            if (newsItemArrayList.size() == 0) {
                                endReached = true;
                                try {
                                    adapter.hideProgressBar();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                loadedCount = loadedCount + newsItemArrayList.size();
                                for (int i = 0; i < newsItemArrayList.size(); i++) {
                                    results.add(newsItemArrayList.get(i));
                                    if (AppConfig.nativeAdsEnabled) {
                                        // A null entry marks an ad slot. count is the number of
                                        // items since the last null, e.g. with nativeAdInterval 3 a null
                                        // follows every third item.
                                        int lastIndex = results.lastIndexOf(null);
                                        int count = (results.size() - (lastIndex + 1));
                                        if (count % AppConfig.nativeAdInterval == 0) {
                                            // Skips the slot after the last item of the final
                                            // page. For example, with total 6, a page of 6 items
                                            // and an interval of 3, a null follows item 3 but not
                                            // item 6, giving 7 entries.
                                            if (!(newsItemArrayList.size() - 1 == i && loadedCount == total)) {
                                                results.add(null);
                                            }

                                        }
                                    }

                                }
                                // The page number advances only when items arrived, so an empty
                                // page is requested again on a later retry.
                                pageNumber = pageNumber + 1;
                            }
                            // Set even when items arrived, but updateEmptyState shows it only if
                            // results is still empty.
                            statusMessage = getString(R.string.no_news_found);
                        }
                    } else {
                        // Any result other than "1" is treated as a server or connection failure.
                        statusMessage = getString(R.string.err_server_no_conn);
                    }
                    // The adapter is refreshed before the spinner is hidden; on a fresh adapter,
                    // refreshResults also updates the empty state and requests ads.
                    refreshResults();
                    progressBar.setVisibility(View.GONE);
                }
            };
            // Each call requests the current pageNumber for the stored query, so the page number
            // must be reset before a new query is sent.
            NewsApprovalTask newsApprovalTask = new NewsApprovalTask(callback, appHelper.buildRequest("get_search", pageNumber, "", "", AppConfig.searchQuery, "", "", "", "", "", "", "", "", "", null, null));
            newsApprovalTask.execute();
        } else {
            // Offline marks the end so scrolling won't keep retrying; the retry button clears it
            // and calls loadSearchResults again.
            endReached = true;
            statusMessage = getString(R.string.err_internet_not_conn);
            // The message becomes visible only when results is empty; otherwise the existing list
            // stays on screen.
            updateEmptyState();
        }
    }

    /**
     * When not appending, a new adapter is set over the same results list, the empty state is
     * recomputed, and ads are requested. When appending, only a data change is signalled, so the
     * new rows and ad slots appear.
     */
    private void refreshResults() {
        if (!appending) {
            adapter = new NewsAdapter(this, results, false);
            resultsList.setAdapter(adapter);
            updateEmptyState();
            loadInterstitialAd();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the spinner, then shows the list if it has any entry, including ad slots; otherwise it
     * shows the empty layout with statusMessage.
     */
    public void updateEmptyState() {
        progressBar.setVisibility(View.GONE);
        if (results.size() > 0) {
            resultsList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyMessage.setText(statusMessage);
            resultsList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
