/*
 * Shows a scrolling list of video news fetched page by page with the get_video_news request,
 * leaves null slots in the list for native ads, and offers an empty or error view and a search
 * box. onCreateView builds the views and fields and makes the first loadNews call, and the scroll
 * listener and the retry button call loadNews again. Each reply is appended to items. refreshList
 * then either installs a fresh NewsAdapter and requests ads or, once loadingMore is set, only
 * notifies the existing adapter. page, loadedCount and endReached carry paging state between
 * calls, and endReached stops further scroll loads.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.news.adapters.NewsAdapter;
import app.news.callback.PageCallback;
import app.news.model.NewsItem;
import app.news.task.NewsApprovalTask;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.torrotec.afriquemedia.MainActivity;
import com.torrotec.afriquemedia.R;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.AppHelper;
import com.torrotec.utils.EndlessScrollListener;
import com.torrotec.utils.SessionManager;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class VideoNewsFragment extends Fragment {

    private RecyclerView recyclerView;
    private NewsAdapter adapter;
    private ArrayList<NewsItem> items;
    private LinearLayout emptyView;
    private TextView emptyMessage;
    private AppCompatButton retryButton;
    private String emptyText;
    private CircularProgressBar progressBar;
    private SessionManager sessionManager;

    /**
     * Page number sent with the next request; it advances only after a non-empty page, so a retry
     * after an error asks for the same page again.
     */
    private int page = 1;
    /**
     * Running total of real items received, compared with the server's totalCount to spot the
     * final item of the whole feed.
     */
    private int loadedCount = 0;
    /**
     * Set when a page comes back empty or the device is offline; the scroll listener then only
     * hides the adapter's footer.
     */
    private Boolean endReached = false;
    /**
     * Set by the scroll listener before each further load and not cleared anywhere in this class,
     * so from the first scroll load on refreshList keeps the existing adapter.
     */
    private Boolean loadingMore = false;

    private AppHelper apiClient;

    /**
     * Ads are requested only when nativeAdsEnabled is on and at least 10 items are listed; up to 5
     * native ads are asked for in one request.
     */
    private void loadAds() {
        if (AppConfig.nativeAdsEnabled && items.size() >= 10) {
            AdLoader.Builder builder = new AdLoader.Builder(getActivity(), AppConfig.nativeAdUnitId);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    try {
                        // The ad goes to whatever adapter the field holds when the ad arrives; any
                        // exception is printed and that ad is dropped.
                        adapter.addAd(nativeAd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).build().loadAds(new AdRequest.Builder().build(), 5);
        }
    }

    private SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String s) {
            // Returning false leaves typing to the SearchView's default handling; nothing is
            // searched until submit.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Blank or whitespace-only queries, and submits while the fragment is detached, are
            // ignored.
            if (!query.trim().equals("") && getActivity() != null) {
                FragmentManager fragmentManager = getFragmentManager();
                // Spaces become %20 before the query is stored in AppConfig.searchQuery. For
                // example, "a b" is stored as "a%20b".
                AppConfig.searchQuery = query.replace(" ", "%20");
                Fragment searchFragment = new SearchResultsFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Hides the last fragment in the manager's list instead of replacing it, so
                // popping the search back stack entry shows it again with its state.
                transaction.hide(fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1));
                transaction.add(R.id.frame_nav, searchFragment, getString(R.string.search));
                transaction.addToBackStack(getString(R.string.search));
                transaction.commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.search));
            }
            // True marks the submit as handled, even when the query was ignored.
            return true;
        }
    };

    /**
     * Fetches the current page of video news. Without a network it sets endReached, so scrolling
     * stops requesting pages, and shows the offline message; the retry button resets it and calls
     * this again.
     */
    private void loadNews() {
        if (apiClient.isNetworkAvailable()) {
            // The request carries the current page, the session's category ids and the current
            // user's id; the other slots are left empty or null.
            new NewsApprovalTask(new PageCallback() {
                @Override
                public void onResult(String result, String resultCode, String message, ArrayList<NewsItem> items1, int totalCount) {
                    if (getActivity() != null) {
                        // Only a result of "1" counts as a reply; any other value shows the
                        // server-connection message through the empty view.
                        if (result.equals("1")) {
                            if (resultCode.equals("-1")) {
                                // A resultCode of "-1" shows the server's message in an
                                // unauthorized-access dialog and leaves the list and page
                                // unchanged.
                                apiClient.showErrorDialog(getString(R.string.error_unauth_access), message);
                            } else {
                                if (items1.size() == 0) {
                                    endReached = true;
                                    try {
                                        // On an empty first page adapter is still null, so this
                                        // call throws and the catch drops the exception;
                                        // refreshList below then builds the adapter.
                                        adapter.hideProgressBar();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Added before the loop, so inside it loadedCount already
                                    // includes this whole page.
                                    loadedCount += items1.size();
                                    for (int i = 0; i < items1.size(); i++) {
                                        items.add(items1.get(i));
                                        // insert a null placeholder after every AppConfig.nativeAdInterval items
                                        if (AppConfig.nativeAdsEnabled) {
                                            // Counts the real items since the last null
                                            // placeholder. With nativeAdInterval 3, items a,b,c get a
                                            // null after c.
                                            int lastIndex = items.lastIndexOf(null);
                                            // lastIndexOf returns -1 when no null exists yet, so
                                            // the count is then the whole list size. The second
                                            // test skips the slot after the last item of the whole
                                            // feed: with interval 3, totalCount 6 and one page of
                                            // 6, a null follows the third item, and after the
                                            // sixth i is 5 and loadedCount is 6, so none is added.
                                            // A nativeAdInterval of 0 makes the modulo throw
                                            // ArithmeticException.
                                            if ((items.size() - (lastIndex + 1)) % AppConfig.nativeAdInterval == 0 && (items1.size() - 1 != i || loadedCount != totalCount)) {
                                                items.add(null);
                                            }
                                        }
                                    }
                                    page++;
                                }
                                // Set on every accepted reply, so an empty list shown after one
                                // gives the no-news text rather than an earlier error message.
                                emptyText = getString(R.string.no_news_found);
                            }
                        } else {
                            emptyText = getString(R.string.err_server_no_conn);
                        }
                        refreshList();
                        // Needed here because the loadingMore path of refreshList skips
                        // updateEmptyState, which would otherwise hide the spinner.
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onStart() {
                    // The spinner replaces the list only for the first load; later pages keep the
                    // list on screen.
                    if (items.size() == 0) {
                        items.clear();
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            },
                    apiClient.buildRequest(
                            "get_video_news",
                            page,
                            "",
                            "",
                            "",
                            "",
                            sessionManager.getCategoryIds(),
                            "",
                            "",
                            "",
                            "",
                            "",
                            AppConfig.currentUser.getId(),
                            "",
                            null,
                            null
                    )
            ).execute(new String[0]);
        } else {
            endReached = true;
            emptyText = getString(R.string.err_internet_not_conn);
            updateEmptyState();
        }
    }

    public void refreshList() {
        if (!loadingMore) {
            // The new adapter is built over the shared items list, so items appended later are
            // shown once it is notified.
            adapter = new NewsAdapter(getActivity(), items, false);
            recyclerView.setAdapter(adapter);
            updateEmptyState();
            // Ads are requested only on this path, so pages loaded by scrolling trigger no new ad
            // requests.
            loadAds();
        } else {
            // The existing adapter redraws the now longer shared list.
            adapter.notifyDataSetChanged();
        }
    }

    public void updateEmptyState() {
        // The empty view shows emptyText only when there are no items.
        progressBar.setVisibility(View.GONE);
        if (items.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyMessage.setText(emptyText);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Removes items left by other fragments before this fragment's menu is inflated.
        menu.clear();
        menuInflater.inflate(R.menu.menu_tv, menu);
        if (!AppConfig.liveTvEnabled) {
            menu.findItem(R.id.menu_tv).setVisible(false);
        }
        // The search view collapses back into its icon when the action is closed.
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search), MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setOnQueryTextListener(searchListener);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_latest, viewGroup, false);
        // The helpers, list and views are all set up before the loadNews call below, which reads
        // each of them.
        sessionManager = new SessionManager(getActivity());
        apiClient = new AppHelper(getActivity());
        items = new ArrayList<>();
        emptyView = (LinearLayout) inflate.findViewById(R.id.ll_empty);
        emptyMessage = (TextView) inflate.findViewById(R.id.textView_empty_msg);
        retryButton = (AppCompatButton) inflate.findViewById(R.id.button_empty_try);
        emptyText = getString(R.string.no_news_found);
        progressBar = (CircularProgressBar) inflate.findViewById(R.id.progressBar_latest);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView_latest);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount) {
                if (!endReached) {
                    // Posting with no delay runs the load on a later turn of this thread's message
                    // loop, outside the current scroll callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingMore = true;
                            loadNews();
                        }
                    }, 0);
                } else {
                    adapter.hideProgressBar();
                }
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing endReached lets scroll loads resume; page is unchanged, so the same
                // page is requested again.
                endReached = false;
                loadNews();
            }
        });
        loadNews();
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
        return inflate;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_tv) {
            apiClient.openTv();
        }
        // The selection still passes to the default handling after TV is opened.
        return super.onOptionsItemSelected(menuItem);
    }
}
