/*
 * Shows the current user's favourite news as a paged list. loadNews builds a
 * "users_favourite_news" request for pageNumber and runs NewsApprovalTask. Its callback appends
 * the returned items to newsItems, with null slots reserved for native ads, advances pageNumber
 * and calls refreshAdapter. Scroll-triggered loads set loadingMore, so later pages notify the
 * existing adapter instead of replacing it. noMoreItems stops paging after an empty page or when
 * there is no network, and a submitted search opens SearchResultsFragment over the current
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
import com.torrotec.utils.EndlessScrollListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class FavouriteNewsFragment extends Fragment {

    /**
     * Starts at 1 and advances only after a non-empty page arrives, so an error or unauthorized
     * response leaves the same page to be requested next time.
     */
    private int pageNumber = 1;
    /**
     * Running total of real items received across pages, compared with totalResults to tell when
     * the last item of the whole result set has just been added.
     */
    private int loadedCount = 0;
    private RecyclerView newsList;
    private NewsAdapter adapter;
    private ArrayList<NewsItem> newsItems;
    private AppHelper appSession;
    /**
     * Set by an empty page or missing network; only the retry button clears it.
     */
    private Boolean noMoreItems = false;
    /**
     * Becomes true on the first scroll-triggered load and is never set back to false here, so
     * every later refreshAdapter call only notifies the existing adapter.
     */
    private Boolean loadingMore = false;
    private GridLayoutManager layoutManager;
    private CircularProgressBar progressBar;
    private TextView emptyMessage;
    private AppCompatButton retryButton;
    private LinearLayout emptyLayout;
    private String emptyText;

    public FavouriteNewsFragment() {
        // Required empty public constructor
    }

    //Listener to listen for search query.
    private androidx.appcompat.widget.SearchView.OnQueryTextListener queryListener = new androidx.appcompat.widget.SearchView.OnQueryTextListener() {

        // Returning false leaves typing to the SearchView's default handling; only a submit is
        // acted on.
        @Override
        public boolean onQueryTextChange(String s) {
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String key) {

            //Call the search method to search the entered key
            if (!key.trim().equals("") && getActivity() != null) {
                FragmentManager manager = getFragmentManager();
                // Spaces are encoded as %20 and the query is kept in the static
                // AppConfig.searchQuery rather than passed as a fragment argument.
                AppConfig.searchQuery = key.replace(" ", "%20");
                SearchResultsFragment fragment = new SearchResultsFragment();
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                // Hides the most recently added fragment in this manager, which keeps its state.
                // Because the transaction is on the back stack, pressing back removes the search
                // results and shows it again.
                fragmentTransaction.hide(manager.getFragments().get(manager.getFragments().size() - 1));
                fragmentTransaction.add(R.id.frame_nav, fragment, getString(R.string.search));
                fragmentTransaction.addToBackStack(getString(R.string.search));
                fragmentTransaction.commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.search));
            }
            // Returns true even for a blank query, so the SearchView does not run its own submit
            // action.
            return true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_latest, container, false);

        //Initialize objects
        appSession = new AppHelper(getActivity());
        // Backing list shared with the adapter; it holds NewsItem entries and null entries that
        // mark ad slots.
        newsItems = new ArrayList<>();

        //Initialize views
        emptyLayout = view.findViewById(R.id.ll_empty);
        emptyMessage = view.findViewById(R.id.textView_empty_msg);
        retryButton = view.findViewById(R.id.button_empty_try);
        emptyText = getString(R.string.no_news_found);

        //Initialize recycler view
        progressBar = view.findViewById(R.id.progressBar_latest);
        newsList = view.findViewById(R.id.recyclerView_latest);
        // A span count of 1 gives a single-column list.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        newsList.setLayoutManager(layoutManager);
        newsList.setItemAnimator(new DefaultItemAnimator());

        // Initialize scroll listener for more news
        newsList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!noMoreItems) {
                    // Defer loading to a later run of the message loop
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            loadingMore = true;
                            loadNews();
                        }
                    }, 0);
                } else {
                    // Once paging has ended, further scroll events hide the footer progress.
                    adapter.hideProgressBar();
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the list and lets paging go on before reloading. pageNumber is not reset,
                // so the request continues from the current page.
                newsItems.clear();
                noMoreItems = false;
                loadNews();
            }
        });

        //Load actual news
        loadNews();

        //Set that this fragment has its own menu items
        setHasOptionsMenu(true);
        return view;
    }

    //Load the actual news from the server
    private void loadNews() {
        if (appSession.isNetworkAvailable()) {
            NewsApprovalTask task = new NewsApprovalTask(new PageCallback() {
                @Override
                public void onResult(String result, String resultCode, String resultMsg, ArrayList<NewsItem> newsList, int totalResults) {
                    // The callback can arrive after the fragment has detached, and getString needs
                    // an attached activity, so detached results are dropped.
                    if (getActivity() != null) {
                        // Only result "1" is processed as a server answer; anything else sets the
                        // connection error text. A resultCode of "-1" shows a dialog with the
                        // server message and adds nothing.
                        if (result.equals("1")) {
                            if (resultCode.equals("-1")) {
                                appSession.showErrorDialog(getString(R.string.error_unauth_access), resultMsg);
                            } else {
                                // An empty page ends paging. The adapter is still null if the very
                                // first page comes back empty, so the call is wrapped in
                                // try/catch.
                                if (newsList.size() == 0) {
                                    noMoreItems = true;
                                    try {
                                        adapter.hideProgressBar();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                    loadedCount += newsList.size();
                                    for (int i = 0; i < newsList.size(); i++) {
                                        newsItems.add(newsList.get(i));
                                        if (AppConfig.nativeAdsEnabled) {
                                            int lastIndexOf = newsItems.lastIndexOf(null) + 1;
                                            // Counts the items since the last null placeholder:
                                            // with nativeAdInterval 3 and a null at index 4, lastIndexOf
                                            // is 5, so a size of 8 gives 3 and a null is appended.
                                            // A null is thus added after every nativeAdInterval real
                                            // items.
                                            if ((newsItems.size() - lastIndexOf) % AppConfig.nativeAdInterval == 0) {
                                                // Skips the slot after the final item of the whole
                                                // set, so the list does not end in an ad. Example:
                                                // with interval 3, totalResults 6 and pages of 3,
                                                // the first page gives loadedCount 3, so a null
                                                // follows item 3. The second page gives 6, so at i =
                                                // 2 no null is added.
                                                if ((newsList.size() - 1 != i) || (loadedCount != totalResults)) {
                                                    newsItems.add(null);
                                                }
                                            }
                                        }
                                    }
                                    pageNumber++;
                                }
                                // emptyText is shown only when newsItems ends up empty, through
                                // updateEmptyState.
                                emptyText = getString(R.string.no_news_found);
                            }
                        } else {
                            emptyText = getString(R.string.err_server_no_conn);
                        }
                        // Runs for every response while attached, including errors, so the
                        // empty-state text and visibility are refreshed.
                        refreshAdapter();
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onStart() {
                    // The full-screen spinner is shown only while the list is empty, so loading
                    // later pages does not hide items already on screen.
                    if (newsItems.size() == 0) {
                        emptyLayout.setVisibility(View.GONE);
                        newsList.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }, appSession.buildRequest("users_favourite_news", pageNumber, "", "", "",
                    "", "", "", "", "", "", "",
                    AppConfig.currentUser.getId(), "", null, null));
            task.execute();
        } else {
            // With no network, paging is stopped, so scrolling will not retry. The retry button
            // clears this state and calls loadNews again.
            noMoreItems = true;
            emptyText = getString(R.string.err_internet_not_conn);
            updateEmptyState();
        }
    }

    // Refreshing news list in the adapter
    public void refreshAdapter() {
        // The first load, and any retry before scrolling, builds a new adapter over newsItems,
        // updates the empty state and requests ads. Scroll loads only signal that the shared list
        // changed.
        if (!loadingMore) {
            adapter = new NewsAdapter(getActivity(), newsItems, false);
            newsList.setAdapter(adapter);
            updateEmptyState();
            loadAds();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void updateEmptyState() {
        // Also hides the spinner, since this is the path taken when there is no network and no
        // response arrives.
        progressBar.setVisibility(View.GONE);
        if (newsItems.size() > 0) {
            newsList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyMessage.setText(emptyText);
            newsList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadAds() {
        if (AppConfig.nativeAdsEnabled) {
            // Ads are requested only once the list holds at least 10 entries, a count that
            // includes the null ad slots.
            if (newsItems.size() >= 10) {
                AdLoader.Builder builder = new AdLoader.Builder(getActivity(), AppConfig.nativeAdUnitId);
                builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        try {
                            // Each loaded native ad is handed to the current adapter; any
                            // exception is printed instead of propagating out of the ad callback.
                            adapter.addAd(nativeAd);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                AdLoader adLoader = builder.build();
                // A single request for up to 5 native ads, each delivered separately to
                // onNativeAdLoaded.
                adLoader.loadAds(new AdRequest.Builder().build(), 5);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items already in the menu before inflating this fragment's own menu, so entries
        // are not duplicated.
        menu.clear();
        inflater.inflate(R.menu.menu_tv, menu);
        // The TV menu entry shows only while AppConfig.liveTvEnabled is true.
        if (!AppConfig.liveTvEnabled) {
            MenuItem tv = menu.findItem(R.id.menu_tv);
            tv.setVisible(false);
        }
        MenuItem searchIem = menu.findItem(R.id.menu_search);
        // With COLLAPSE_ACTION_VIEW the search item starts as an icon and expands into the
        // SearchView when tapped.
        MenuItemCompat.setShowAsAction(searchIem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        androidx.appcompat.widget.SearchView searchview = (androidx.appcompat.widget.SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchview.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        // adapter is null if no response ever reached refreshAdapter, for example when there was
        // no network.
        if (adapter != null) {
            adapter.destroyAds();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_tv) {
            appSession.openTv();
        }
        // The TV item is handled here but still passed on to the superclass, whose return value is
        // used.
        return super.onOptionsItemSelected(item);
    }
}
