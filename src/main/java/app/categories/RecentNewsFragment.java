/*
 * Lists recent news for a filter value read from saved preferences. It loads one page at a time
 * from the server through NewsApprovalTask and appends each batch to a shared items list, which a
 * NewsAdapter renders. The first successful response builds the adapter and requests native ads;
 * later pages come from EndlessScrollListener with isReload set, and those only notify the
 * adapter. When native ads are on, null entries are mixed into items as ad placeholders at a fixed
 * interval. Submitting a search hides this fragment and stacks a SearchResultsFragment on top,
 * handing the query over through AppConfig.searchQuery.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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
import com.torrotec.afriquemedia.MainActivity;
import com.torrotec.afriquemedia.R;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.AppHelper;
import com.torrotec.utils.ConnectivityHelper;
import com.torrotec.utils.EndlessScrollListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class RecentNewsFragment extends Fragment {

    private RecyclerView newsList;
    private ArrayList<NewsItem> items;
    /**
     * Message shown in the empty layout; set to an error or "no news" text by each load before
     * updateEmptyState reads it.
     */
    private String statusText;
    private TextView emptyMessage;
    private AppCompatButton retryButton;
    private CircularProgressBar progressBar;
    private LinearLayout emptyLayout;
    private AppHelper api;
    private ConnectivityHelper settings;
    private NewsAdapter newsAdapter;

    //for loadmore
    private String filterValue = "";
    /**
     * Next page to request; it advances only after a non-empty batch, so a failed or empty
     * response asks for the same page again.
     */
    private int pageNumber = 1;
    /**
     * noMoreItems stops scroll-triggered loads, and isReload tells showResults to notify the
     * existing adapter instead of building a new one.
     */
    private Boolean noMoreItems = false, isReload = false;
    /**
     * Running total of real items received, compared with the server's count to spot the final
     * batch.
     */
    private int loadedCount = 0;
    private GridLayoutManager layoutManager;

    /**
     * Only requests ads once items, placeholders included, holds at least ten entries; each loaded
     * ad is handed to the adapter, and up to five are asked for in one call.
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

    private void loadRecentNews() {
        if (api.isNetworkAvailable()) {
            // The request is built once, when the task is created, so it carries the pageNumber
            // and filterValue current at this moment.
            new NewsApprovalTask(new PageCallback() {
                @Override
                public void onStart() {
                    // The full-screen spinner appears only for an empty list, so paging loads
                    // leave the visible list alone.
                    if (items.size() == 0) {
                        emptyLayout.setVisibility(View.GONE);
                        newsList.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResult(String responseCode, String status, String msg, ArrayList<NewsItem> _items, int count) {
                    // Skips all work if the fragment is no longer attached, since getString and
                    // the views need a live activity.
                    if (getActivity() != null) {
                        // Response code "1" means the server answered; status "-1" then shows an
                        // unauthorized-access dialog and leaves items untouched.
                        if (responseCode.equals("1")) {
                            if (status.equals("-1")) {
                                api.showErrorDialog(getString(R.string.error_unauth_access), msg);
                            } else {
                                // An empty batch ends paging and removes the adapter's footer
                                // spinner; the try covers an adapter not yet built.
                                if (_items.size() == 0) {
                                    noMoreItems = true;
                                    try {
                                        newsAdapter.hideProgressBar();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Counted before the loop so the check below can tell whether
                                    // this batch reaches the server total.
                                    loadedCount = loadedCount + _items.size();
                                    for (int i = 0; i < _items.size(); i++) {
                                        items.add(_items.get(i));
                                        // insert a null placeholder every AppConfig.nativeAdInterval items
                                        if (AppConfig.nativeAdsEnabled) {
                                            // The last null marks the previous placeholder; diff
                                            // counts the real items added since then. With
                                            // nativeAdInterval 3 and no null yet, a null goes in after
                                            // items 3, 6 and 9.
                                            int lastIndex = items.lastIndexOf(null);
                                            int diff = items.size() - (lastIndex + 1);
                                            // A nativeAdInterval of zero makes this modulo throw
                                            // ArithmeticException.
                                            if (diff % AppConfig.nativeAdInterval == 0) {
                                                // No placeholder follows the very last item of the
                                                // whole result set. With count 6, interval 3 and one
                                                // batch of 6, a null goes after item 3 but not after
                                                // item 6.
                                                int indexToCheck = _items.size() - 1;
                                                if (!(indexToCheck == i && loadedCount == count)) {
                                                    items.add(null);
                                                }
                                            }
                                        }
                                    }
                                    // Advanced only after items were appended, so the next scroll
                                    // asks for the following page.
                                    pageNumber++;
                                }
                                // Reset after any answered request so a later empty list shows "no
                                // news" instead of an earlier error.
                                statusText = getString(R.string.no_news_found);
                            }
                        } else {
                            statusText = getString(R.string.err_server_no_conn);
                        }
                        // Runs for every answered response, including the unauthorized case, so
                        // the list or empty view is refreshed.
                        showResults();
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, api.buildRequest("get_recent_news", pageNumber, ""
                    , filterValue, "", "", "", "", "", "", "", "", AppConfig.currentUser.getId(), "", null, null)).execute();
        } else {
            // Without a network, paging stops until retry resets noMoreItems.
            noMoreItems = true;
            // The empty layout shows this text only if items is empty; otherwise the list stays as
            // it is.
            statusText = getString(R.string.err_internet_not_conn);
            updateEmptyState();
        }
    }

    // SearchView.OnQueryTextListener
    private SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        public boolean onQueryTextChange(String query) {
            // Returning false leaves typing to the SearchView's default behaviour.
            return false;
        }

        public boolean onQueryTextSubmit(String query) {
            if (!query.trim().equals("")) {
                if (getActivity() != null) {
                    FragmentManager fragman = getFragmentManager();
                    //query picked up by the search fragment
                    AppConfig.searchQuery = query.replace(" ", "%20");
                    SearchResultsFragment fragmentNewsByCat = new SearchResultsFragment();
                    FragmentTransaction transaction = fragman.beginTransaction();
                    // Hides the fragment last in the manager's list so the search results replace
                    // it visually while it stays in memory.
                    transaction.hide(fragman.getFragments().get(fragman.getFragments().size() - 1));
                    transaction.add(R.id.frame_nav, fragmentNewsByCat, getString(R.string.search));
                    // Back-stack entry lets the back button remove the results and show the hidden
                    // fragment again.
                    transaction.addToBackStack(getString(R.string.search));
                    transaction.commit();
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.search));
                }
            }
            // True marks the submit as handled, including blank queries, which are ignored.
            return true;
        }
    };


    /**
     * On the first load a new adapter is bound to items, so later appends to the same list show up
     * through notifyDataSetChanged alone.
     */
    public void showResults() {
        if (!isReload) {
            newsAdapter = new NewsAdapter(getActivity(), items
                    , false);
            newsList.setAdapter(newsAdapter);
            updateEmptyState();
            loadNativeAds();
        } else {
            // Paging results skip updateEmptyState, so the list and empty views keep their current
            // visibility.
            newsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Decides between the list and the empty message purely from the size of items, placeholders
     * included.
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
        // Cleared first so entries from another fragment's menu are not kept alongside this one.
        menu.clear();
        inflater.inflate(R.menu.menu_tv, menu);
        MenuItem tvMenu = menu.findItem(R.id.menu_tv);
        // The TV entry stays visible only while AppConfig.liveTvEnabled is true.
        if (!AppConfig.liveTvEnabled)
            tvMenu.setVisible(false);
        //search bar
        MenuItem search = menu.findItem(R.id.menu_search);
        // The search field collapses into its icon when not in use and is shown in the bar when
        // space allows.
        MenuItemCompat.setShowAsAction(search, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        final SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Query submissions from the toolbar go to searchListener above.
        searchView.setOnQueryTextListener(searchListener);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onDestroy() {
        // The adapter exists only after a first answered load, hence the null check before
        // releasing its ads.
        if (newsAdapter!=null)
            newsAdapter.destroyAds();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest, container, false);
        settings = new ConnectivityHelper(getActivity());
        api = new AppHelper(getActivity());
        items = new ArrayList<>();
        emptyLayout = view.findViewById(R.id.ll_empty);
        emptyMessage = view.findViewById(R.id.textView_empty_msg);
        retryButton = view.findViewById(R.id.button_empty_try);
        statusText = getString(R.string.no_news_found);

        progressBar = view.findViewById(R.id.progressBar_latest);
        newsList = view.findViewById(R.id.recyclerView_latest);
        layoutManager = new GridLayoutManager(getActivity(), 1);
        newsList.setLayoutManager(layoutManager);
        newsList.setItemAnimator(new DefaultItemAnimator());

        // An empty value means no load is made at all, and the "no news" message is shown instead.
        filterValue = settings.getPreference("200");
        newsList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!noMoreItems) {
                    // Posting with no delay runs the load on the next pass of the main thread,
                    // after the scroll callback returns.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Set before loading so the response only notifies the adapter built
                            // by the first load.
                            isReload=true;
                            loadRecentNews();
                        }
                    }, 0);
                } else
                    newsAdapter.hideProgressBar();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The list is cleared and paging may go on; isReload, pageNumber and loadedCount
                // are left as they were.
                items.clear();
                noMoreItems = false;
                loadRecentNews();
            }
        });
        // Loads the first page only when a filter value was read from the preferences.
        if (!filterValue.equals("")) {
            loadRecentNews();
        } else {
            statusText = getString(R.string.no_news_found);
            updateEmptyState();
        }
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    //Join menu actions to fragment
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the TV entry is handled here; every item is still passed on to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_tv:
                api.openTv();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
