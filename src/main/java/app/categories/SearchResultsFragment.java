/*
 * Pages through server search results for the query held in AppConfig.searchQuery, following the
 * same load-and-append flow as the recent news list. NewsApprovalTask fetches one page, onResult
 * appends it to items with null ad placeholders, and showResults either builds the adapter or
 * notifies it. Scrolling to the end asks for the next page through EndlessScrollListener. A new
 * query submitted here resets all paging state and reloads in place, without opening another
 * fragment.
 */
package app.categories;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.news.task.NewsApprovalTask;
import app.news.callback.PageCallback;
import app.news.adapters.NewsAdapter;
import app.news.model.NewsItem;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.torrotec.afriquemedia.R;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.AppHelper;
import com.torrotec.utils.EndlessScrollListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

/**
 * Shows search results for the query stored in AppConfig.searchQuery and pages through them as the
 * user scrolls.
 */
public class SearchResultsFragment extends Fragment {

    private RecyclerView newsList;
    private ArrayList<NewsItem> items;
    /**
     * Text shown in the empty layout; each load sets it to an error or "no results" message before
     * updateEmptyState uses it.
     */
    private String statusText;
    private TextView emptyMessage;
    private AppCompatButton retryButton;
    private CircularProgressBar progressBar;
    private LinearLayout emptyLayout;
    private AppHelper api;
    private NewsAdapter newsAdapter;

    //for loadmore
    private int page = 1;
    /**
     * noMoreItems blocks further scroll loads, and isReload makes showResults notify the existing
     * adapter instead of creating one.
     */
    private Boolean noMoreItems = false, isReload = false;
    /**
     * Sum of real items received, compared with the server's total count to find the final batch.
     */
    private int loadedCount = 0;
    private GridLayoutManager layoutManager;

    /**
     * Ads are requested only when items holds ten or more entries, counting placeholders; up to
     * five ads go to the adapter as they arrive.
     */
    private void loadNativeAds() {
        if (AppConfig.nativeAdsEnabled) {
            if (items.size() >= 10) {
                AdLoader.Builder adLoader = new AdLoader.Builder(getActivity(),
                        AppConfig.nativeAdUnitId);
                adLoader.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        try {
                            newsAdapter.addAd(ad);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                AdRequest request = new AdRequest.Builder().build();
                adLoader.build().loadAds(request, 5);
            }
        }
    }

    private void loadSearchResults() {

        if (api.isNetworkAvailable()) {
            // The request captures page and AppConfig.searchQuery as they are when the task is
            // created.
            new NewsApprovalTask(new PageCallback() {
                @Override
                public void onStart() {
                    // The full-screen spinner shows only while the list is empty, so loading a
                    // further page keeps results visible.
                    if (items.size() == 0) {
                        emptyLayout.setVisibility(View.GONE);
                        newsList.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResult(String responseCode, String status, String msg, ArrayList<NewsItem> _items, int count) {
                    // Returns without touching views or resources once the fragment has left its
                    // activity.
                    if (getActivity() != null) {
                        if (responseCode.equals("1")) {
                            if (status.equals("-1")) {
                                // Status "-1" shows the unauthorized dialog, and no items or page
                                // change follow.
                                api.showErrorDialog(getString(R.string.error_unauth_access), msg);
                            } else {
                                if (_items.size() == 0) {
                                    // An empty page ends paging; hiding the footer spinner is
                                    // wrapped because the adapter may not exist yet.
                                    noMoreItems = true;
                                    try {
                                        newsAdapter.hideProgressBar();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Updated before the loop so the final-batch test below sees
                                    // this batch's items.
                                    loadedCount = loadedCount + _items.size();
                                    for (int i = 0; i < _items.size(); i++) {
                                        items.add(_items.get(i));
                                        // insert a null placeholder every AppConfig.nativeAdInterval items
                                        if (AppConfig.nativeAdsEnabled) {
                                            // The last null marks the previous placeholder; with
                                            // nativeAdInterval 2, a null goes in after every two real
                                            // items since that one.
                                            int lastIndex = items.lastIndexOf(null);
                                            int diff = items.size() - (lastIndex + 1);
                                            // A nativeAdInterval of zero makes this modulo throw
                                            // ArithmeticException.
                                            if (diff % AppConfig.nativeAdInterval == 0) {
                                                // A trailing placeholder is skipped when this is the
                                                // last item and the loaded total equals count. With
                                                // count 4, interval 2 and one batch of 4, a null
                                                // goes after item 2 only.
                                                int indexToCheck = _items.size() - 1;
                                                if (!(indexToCheck == i && loadedCount == count)) {
                                                    items.add(null);
                                                }
                                            }
                                        }
                                    }
                                    // Moves to the next page only after items were added.
                                    page++;
                                }
                                statusText = getString(R.string.no_news_found);
                            }
                        } else {
                            // Any response code other than "1" is treated as a server or
                            // connection failure.
                            statusText = getString(R.string.err_server_no_conn);
                        }
                        // Called for every answered response so the display follows the current
                        // contents of items.
                        showResults();
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, api.buildRequest("get_search", page, ""
                    , "", AppConfig.searchQuery, "", "", "", "", "", "", "", "", "", null, null)).execute();
        } else {
            // Without a network, paging stops until a retry or a new search resets noMoreItems.
            noMoreItems = true;
            statusText = getString(R.string.err_internet_not_conn);
            // The message is visible only if no items are loaded yet.
            updateEmptyState();
        }
    }

    // SearchView.OnQueryTextListener
    private SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        public boolean onQueryTextChange(String query) {
            // False lets the SearchView handle text changes itself.
            return false;
        }

        public boolean onQueryTextSubmit(String query) {
            if (!query.trim().equals("")) {
                AppConfig.searchQuery = query.replace(" ", "%20");
                // Every paging field returns to its start value, so the new query loads page 1
                // into an empty list and gets a fresh adapter.
                page = 1;
                isReload = false;
                noMoreItems = false;
                items.clear();
                loadedCount = 0;
                loadSearchResults();
            }
            // Reports the submit as handled, blank input included.
            return true;
        }
    };
    private void showResults() {
        if (!isReload) {
            // Binding the adapter to items means later pages appended to the same list need only a
            // data-changed notification.
            newsAdapter = new NewsAdapter(getActivity(), items, false);
            newsList.setAdapter(newsAdapter);
            updateEmptyState();
            loadNativeAds();
        } else {
            // Later pages do not call updateEmptyState, so view visibility stays as set by the
            // first load.
            newsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Chooses the list or the empty message from the size of items alone.
     */
    public void updateEmptyState() {
        progressBar.setVisibility(View.GONE);
        if (items.size() > 0) {
            newsList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyMessage.setText(statusText);
            newsList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    //Toolbar menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared so only this fragment's menu items are shown.
        menu.clear();
        inflater.inflate(R.menu.menu_tv, menu);
        MenuItem tvMenu = menu.findItem(R.id.menu_tv);
        if (!AppConfig.liveTvEnabled)
            tvMenu.setVisible(false);
        //search bar
        MenuItem search = menu.findItem(R.id.menu_search);
        // The search field sits in the toolbar when space allows and collapses to its icon
        // otherwise.
        MenuItemCompat.setShowAsAction(search, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        final SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Submitted queries go to searchListener, which reloads this fragment in place.
        searchView.setOnQueryTextListener(searchListener);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onDestroy() {
        // The adapter is created only by the first answered load, so it may still be null here.
        if (newsAdapter!=null)
            newsAdapter.destroyAds();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_by_cat, container, false);
        api = new AppHelper(getActivity());
        items = new ArrayList<>();

        progressBar = view.findViewById(R.id.progressBar_news);
        emptyLayout = view.findViewById(R.id.ll_empty);
        emptyMessage = view.findViewById(R.id.textView_empty_msg);
        retryButton = view.findViewById(R.id.button_empty_try);
        newsList = view.findViewById(R.id.recyclerView_newsbycat);
        layoutManager=new GridLayoutManager(getActivity(),1);
        newsList.setLayoutManager(layoutManager);
        newsList.setItemAnimator(new DefaultItemAnimator());
        // Row sizes are declared not to change the RecyclerView's own size as items are added.
        newsList.setHasFixedSize(true);

        newsList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!noMoreItems) {
                    // A zero delay defers the load to the next main-thread pass, outside the
                    // scroll callback.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Marks the load as paging so showResults keeps the current adapter.
                            isReload=true;
                            loadSearchResults();
                        }
                    }, 0);
                } else
                    newsAdapter.hideProgressBar();
            }
        });
        // The first page loads as soon as the view is built, using whatever query is stored in
        // AppConfig.searchQuery.
        loadSearchResults();
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A retry turns paging on again and keeps the page, the list and isReload as they
                // are, so after a failed first page a retry still builds a new adapter.
                noMoreItems = false;
                loadSearchResults();
            }
        });
        // Needed for the fragment's onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
        return view;
    }

    //Join menu actions to fragment
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the TV item gets extra handling; the superclass still receives every selection.
        switch (item.getItemId()) {
            case R.id.menu_tv:
                api.openTv();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
