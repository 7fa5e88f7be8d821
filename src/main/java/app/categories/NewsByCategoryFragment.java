/*
 * Shows a paged news list for one category, chosen from AppConfig.categories by the index in the
 * "someInt" argument, and delays the first load until the page is visible. setUserVisibleHint and
 * onCreateView both may start loadNews, and the userVisible and dataLoaded flags keep that to a
 * single automatic load. loadNews runs a NewsApprovalTask whose callback appends items and null ad
 * slots to articles, then updateAdapter builds or refreshes the adapter and updateEmptyState picks
 * the list or the empty panel. Scrolling requests more pages until endReached is set, and a search
 * submit opens ActivitySearch with the query stored in AppConfig.
 */
package app.categories;

import android.content.Intent;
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
import com.torrotec.afriquemedia.ActivitySearch;
import com.torrotec.afriquemedia.R;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.AppHelper;
import com.torrotec.utils.EndlessScrollListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class NewsByCategoryFragment extends Fragment {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ArrayList<NewsItem> articles;
    private AppHelper apiClient;
    private CircularProgressBar progressBar;
    private NewsAdapter adapter;
    private TextView emptyMessage;
    private AppCompatButton retryButton;
    private LinearLayout emptyLayout;
    private String emptyText;
    /**
     * Index into AppConfig.categories, read from the "someInt" argument; that category's id is
     * sent with every request.
     */
    private int categoryIndex;
    /**
     * userVisible mirrors the last visibility hint; dataLoaded turns true on the first loadNews
     * call and is never reset here.
     */
    private Boolean dataLoaded = false, userVisible = false;
    /**
     * page starts at 1 and advances after each non-empty page; loadedCount counts received news
     * items, not ad slots.
     */
    private int page = 1,loadedCount = 0;
    /**
     * endReached blocks scroll loads until a retry clears it; loadingMore stays true once the
     * first scroll load has run.
     */
    private Boolean endReached = false, loadingMore = false;


    public NewsByCategoryFragment() {
        // Required empty public constructor
    }

    /**
     * Only with ads enabled and ten or more entries, ad slots included, five native ads are
     * requested and each is passed to the adapter held at arrival time.
     */
    private void loadAds() {
        if (AppConfig.nativeAdsEnabled && articles.size()>=10) {
            AdLoader.Builder builder = new AdLoader.Builder(getActivity(), AppConfig.nativeAdUnitId);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    try
                    {
                        adapter.addAd(nativeAd);
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            builder.build().loadAds(new AdRequest.Builder().build(), 5);
        }
    }

    private void loadNews() {
        if(apiClient.isNetworkAvailable()) {
            NewsApprovalTask getData = new NewsApprovalTask(
                    new PageCallback() {
                        @Override
                        public void onResult(String success, String error, String error_msg, ArrayList<NewsItem> newslist, int tot) {
                            // A result that arrives after the fragment has lost its activity is
                            // dropped without touching any view.
                            if (getActivity() != null) {
                                if (success.equals("1")) {
                                    // Unauthorized access ("-1") shows the server message in a
                                    // dialog and leaves the list unchanged.
                                    if (error.equals("-1")) {
                                        apiClient.showErrorDialog(getString(R.string.error_unauth_access), error_msg);
                                    } else {
                                        // No items: paging stops and the adapter's footer is
                                        // hidden; on the first load adapter is still null, so the
                                        // exception is caught and printed.
                                        if (newslist.size() == 0) {
                                            endReached = true;

                                            //inform user no more to be loaded!
                                            try {
                                                adapter.hideProgressBar();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            // loadedCount includes this whole page before the
                                            // loop, so the final-item check below can already see
                                            // whether the server total tot is reached.
                                            loadedCount = loadedCount + newslist.size();
                                            for (int i = 0; i < newslist.size(); i++) {
                                                articles.add(newslist.get(i));
                                                if (AppConfig.nativeAdsEnabled) {
                                                    // Position counts from the last ad slot. With an
                                                    // interval of 3 and a slot at index 3 (size 4), two
                                                    // more items give size 6 and posInPage 6 - 4 = 2, no
                                                    // slot; the next item makes it 3 and a slot goes at
                                                    // index 7.
                                                    int lastIndex = articles.lastIndexOf(null);
                                                    int posInPage = articles.size() - (lastIndex + 1);
                                                    // The exclusion covers only the last item of the
                                                    // last page, where i is the final index and
                                                    // loadedCount equals tot, so the list does not end
                                                    // on an unfilled slot once the total is reached.
                                                    if (posInPage % AppConfig.nativeAdInterval == 0 && !((newslist.size() - 1 == i) && (loadedCount == tot))) {
                                                        // A null item is a placeholder that addAd
                                                        // later fills.
                                                        articles.add(null);
                                                    }
                                                }
                                            }
                                            //finished fetching data
                                            page = page + 1;
                                        }
                                        // Each handled response resets the empty message to the
                                        // no-news text, clearing an earlier connection message.
                                        emptyText = getString(R.string.no_news_found);
                                    }
                                } else {
                                    emptyText = getString(R.string.err_server_no_conn);
                                }

                                // Runs after success and failure alike, so the first response of
                                // any kind creates the adapter.
                                updateAdapter();
                                progressBar.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onStart() {
                            // Only a still-empty list gets the full-screen spinner; later pages
                            // keep the list on screen.
                            if (articles.size()==0) {
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    },
                    apiClient.buildRequest("get_news",
                            page,
                            "", "", "", "", AppConfig.categories.get(categoryIndex).getId(),
                            "", "", "", "", "",
                            AppConfig.currentUser.getId(), "", null, null));
            getData.execute();
        }else{
            // Offline, paging stops and the no-internet message shows; the retry button clears
            // endReached and calls loadNews again.
            endReached = true;
            emptyText = getString(R.string.err_internet_not_conn);
            updateEmptyState();
        }
        // This is set even when offline or before the result arrives, which stops setUserVisibleHint and
        // onCreateView from starting a second load.
        dataLoaded = true;
    }

    private void updateAdapter() {

        // loadingMore is false until the first scroll-triggered load, so only the initial result
        // builds a new adapter and requests ads; later pages just notify it that the list changed.
        if (!loadingMore) {
            adapter = new NewsAdapter(getActivity(), articles, false);
            recyclerView.setAdapter(adapter);
            updateEmptyState();
            loadAds();
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    private SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener()
    {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Blank or whitespace-only queries are ignored, as is a submit after the fragment lost
            // its activity.
            if(!query.trim().equals("") && getActivity()!= null) {
                // The query, with spaces replaced by %20, reaches ActivitySearch through
                // AppConfig.searchQuery rather than the intent.
                AppConfig.searchQuery = query.replace(" ", "%20");
                Intent i = new Intent(getActivity(), ActivitySearch.class);
                startActivity(i);
            }
            // Returning true marks the submit as handled by this listener.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };

    /**
     * Builds a separate fragment whose "someInt" argument is the category index read in
     * onCreateView; nothing from the receiving instance is used.
     */
    public NewsByCategoryFragment newInstance(int someInt) {
        NewsByCategoryFragment newsByCatFragment = new NewsByCategoryFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        newsByCatFragment.setArguments(args);
        return newsByCatFragment;
    }

    /**
     * Hides the spinner, then shows the list when it has any entries, ad slots included, or else
     * the empty panel with emptyText.
     */
    public void updateEmptyState(){
        progressBar.setVisibility(View.GONE);
        if( articles.size()>0)
        {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }else{
            emptyMessage.setText(emptyText);
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The menu is cleared and rebuilt from menu_tv each time, so items from other fragments
        // are not repeated.
        menu.clear();
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_tv, menu);

        // The TV item stays only when AppConfig.liveTvEnabled is set.
        if(!AppConfig.liveTvEnabled)
        {
            menu.findItem(R.id.menu_tv).setVisible(false);
        }
        // The search item shows in the action bar when there is room and expands into its
        // SearchView.
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search), MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(searchListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_tv) {
            apiClient.openTv();
        }
        // Opening TV does not consume the event; the result from super is still returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_news_by_cat, container, false);

        apiClient = new AppHelper(getActivity());
        // Arguments must be set, as newInstance does, or getArguments returns null here; the index
        // defaults to 0 when the key is absent.
        categoryIndex = getArguments().getInt("someInt", 0);
        articles = new ArrayList<>();

        //setup views
        progressBar =  view.findViewById(R.id.progressBar_news);
        emptyLayout =  view.findViewById(R.id.ll_empty);
        emptyMessage =  view.findViewById(R.id.textView_empty_msg);
        retryButton =  view.findViewById(R.id.button_empty_try);

        recyclerView = view.findViewById(R.id.recyclerView_newsbycat);
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Fixed size tells the RecyclerView that adapter changes do not alter its own dimensions.
        recyclerView.setHasFixedSize(true);

        EndlessScrollListener listener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(final int page, final int totalItemsCount) {
                // The page passed by the listener is ignored; loadNews requests the field page,
                // which grows only when a page returns items.
                if (!endReached) {
                    // The zero-delay post moves the load onto the main thread queue, after the
                    // scroll callback returns; loadingMore is set first so the result only
                    // refreshes the adapter.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingMore = true;
                            loadNews();
                        }
                    }, 0);

                } else {
                    //inform user no more to be loaded!
                    adapter.hideProgressBar();
                }
            }
        };
        recyclerView.addOnScrollListener(listener);

        // This covers the case where visibility was reported before the view existed, because setUserVisibleHint
        // only loads once isAdded() is true.
        if (userVisible && !dataLoaded) {
            loadNews();
        }

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry clears endReached and calls loadNews directly, whatever dataLoaded holds.
                endReached = false;
                loadNews();
            }
        });

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroy() {
        // adapter is null when no response ever arrived, such as when offline from the start;
        // otherwise its ads are released.
        if(adapter!=null)
            adapter.destroyAds();
        super.onDestroy();
    }

    /**
     * Loads lazily when a pager page becomes visible. It needs isAdded() because loadNews touches views
     * that are created in onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint is recorded even when nothing loads yet, so onCreateView can start the load
        // later.
        userVisible = isVisibleToUser;
        if (userVisible && isAdded() && !dataLoaded) {
            loadNews();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
