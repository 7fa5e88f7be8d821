/*
 * Shows a paged list of news items for the category ids held in the session, or the in-memory
 * top-news list when the "type" argument is "top". onCreateView builds the views and either copies
 * AppConfig.topNews or calls loadLatest. The NewsApprovalTask callback in loadLatest appends each
 * page and any null ad slots to the shared articles list, then hands off to updateAdapter and
 * updateEmptyState. The scroll listener asks for further pages until endReached is set, and
 * loadingMore decides whether a result builds a new adapter or only refreshes the existing one.
 * The options menu adds a search box that opens search results in a new fragment, and an optional
 * live TV item.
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
import com.torrotec.utils.EndlessScrollListener;
import com.torrotec.utils.SessionManager;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class LatestFragment extends Fragment {

    private SessionManager userSession;
    private AppHelper apiClient;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ArrayList<NewsItem> articles;
    private NewsAdapter adapter;
    private AppCompatButton retryButton;
    private LinearLayout emptyLayout;
    private TextView emptyMessage;
    private CircularProgressBar progressBar;
    /**
     * type holds the "type" argument, or "" when it is absent; emptyText is the message the empty
     * panel shows, and each load outcome replaces it.
     */
    private String type,emptyText;
    /**
     * page is the next page number to request, starting at 1 and raised only after a page that
     * returned items; loadedCount sums the news items received so far, not ad slots, and is
     * compared with the server total.
     */
    private int page = 1,loadedCount = 0;
    /**
     * endReached stops the scroll listener from requesting pages; loadingMore is set by the first
     * scroll-triggered load and never cleared here, so every later result only notifies the
     * existing adapter.
     */
    private Boolean endReached = false, loadingMore = false;

    public LatestFragment() {
        // Required empty public constructor
    }

    /**
     * Asks for five native ads, only when ads are enabled and the list holds at least ten entries,
     * ad slots included; each ad that arrives goes to whatever adapter the field holds at that
     * moment, and an exception there is only printed.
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

    private void loadLatest() {
        if(apiClient.isNetworkAvailable()) {
            NewsApprovalTask getData = new NewsApprovalTask(
                    new PageCallback() {
                        @Override
                        public void onResult(String success, String error, String error_msg, ArrayList<NewsItem> newslist, int tot) {
                            // The callback can arrive after the fragment has been detached.
                            // Without this check, getString and the view updates would run with no host.
                            if (getActivity() != null) {
                                // Only "1" counts as success; any other value falls through to the
                                // server error message below.
                                if (success.equals("1")) {
                                    // Error code "-1" means unauthorized access: a dialog shows
                                    // the server message, no items are added, but updateAdapter
                                    // still runs below.
                                    if (error.equals("-1")) {
                                        apiClient.showErrorDialog(getString(R.string.error_unauth_access), error_msg);
                                    } else {
                                        // An empty page ends paging and removes the adapter's
                                        // loading footer; on the very first load no adapter exists
                                        // yet, so the call throws and the catch only prints it.
                                        if (newslist.size() == 0) {
                                            endReached = true;

                                            //inform user no more to be loaded!
                                            try {
                                                adapter.hideProgressBar();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            loadedCount = loadedCount + newslist.size();
                                            for (int i = 0; i < newslist.size(); i++) {
                                                articles.add(newslist.get(i));

                                                if (AppConfig.nativeAdsEnabled) {
                                                    // Ad slots are counted from the most recent null.
                                                    // With an interval of 5 and no null yet, lastIndexOf
                                                    // gives -1, so posInPage equals the size and a slot
                                                    // follows the 5th item at index 5; the next one
                                                    // comes after five more items, at index 11.
                                                    int lastIndex = articles.lastIndexOf(null);
                                                    int posInPage = articles.size() - (lastIndex + 1);
                                                    // No slot is added after the final item of the final
                                                    // page, found when i is the last index and
                                                    // loadedCount has reached the server total tot;
                                                    // nativeAdInterval must be nonzero because it is the
                                                    // divisor.
                                                    if (posInPage % AppConfig.nativeAdInterval == 0 && !((newslist.size() - 1 == i) && loadedCount == tot) ) {
                                                        // The null entry is a placeholder that addAd can
                                                        // later fill with a loaded ad.
                                                        articles.add(null);
                                                    }
                                                }
                                            }
                                            //finished fetching data
                                            page = page + 1;
                                        }
                                        // A handled response sets the empty message back to the
                                        // no-news text, replacing any earlier error message.
                                        emptyText = getString(R.string.no_news_found);
                                    }
                                } else {
                                    // Any success value other than "1" is shown as a server or
                                    // connection problem.
                                    emptyText = getString(R.string.err_server_no_conn);
                                }

                                // updateAdapter runs for every outcome, so even an error on the
                                // first load builds an adapter over the current list and shows the
                                // empty state.
                                updateAdapter();
                                progressBar.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onStart() {
                            // The full-screen spinner appears only while nothing is listed yet;
                            // later pages rely on the adapter's own progress bar.
                            if (articles.size()==0) {
                                articles.clear();
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    },
                    apiClient.buildRequest("get_category_latest",
                            page,
                            "", "", "", "", userSession.getCategoryIds(),
                            "", "", "","", "",
                            AppConfig.currentUser.getId(),"",null,null));
            // The request already holds the current page number; page only advances when a
            // non-empty result arrives.
            getData.execute();
        }else{
            // With no network, paging stops until the retry button resets endReached and calls
            // loadLatest again.
            endReached = true;
            emptyText = getString(R.string.err_internet_not_conn);
            updateEmptyState();
        }
    }

    /**
     * On the first result (loadingMore false) a new adapter wraps the articles list, the list or
     * empty panel is chosen and ads are requested; after a scroll load the list was already
     * extended in place, so a full data refresh is enough.
     */
    public void updateAdapter() {

        if (!loadingMore) {
            adapter = new NewsAdapter(getActivity(), articles, false);
            recyclerView.setAdapter(adapter);
            updateEmptyState();
            loadAds();
        }else{
            adapter.notifyDataSetChanged();
        }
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

    private SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Blank queries are ignored. Spaces are turned into %20 before the query is stored
            // globally for SearchResultsFragment (the search results) to read.
            if(!query.trim().equals("") && getActivity()!= null) {
                FragmentManager fm = getFragmentManager();
                AppConfig.searchQuery = query.replace(" ", "%20");
                SearchResultsFragment newsListFragment = new SearchResultsFragment();
                FragmentTransaction ft = fm.beginTransaction();
                // The topmost fragment in the manager's list is hidden rather than removed, so
                // popping this back-stack entry shows it again.
                ft.hide(fm.getFragments().get(fm.getFragments().size()-1));
                ft.add(R.id.frame_nav, newsListFragment,
                        getString(R.string.search));
                ft.addToBackStack(getString(R.string.search));
                ft.commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(
                        getString(R.string.search));
            }
            // Returning true marks the submit as handled by this listener in every case.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves text changes to the SearchView's default handling.
            return false;
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The menu is cleared before inflating so items placed by other fragments or earlier calls
        // are not repeated.
        menu.clear();
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_tv, menu);

        // The live TV item is hidden unless AppConfig enables it.
        if(!AppConfig.liveTvEnabled)
        {
            menu.findItem(R.id.menu_tv).setVisible(false);
        }
        // The search item shows in the action bar when there is room and expands into its
        // SearchView, collapsing when closed.
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search), MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(searchListener);

        super.onCreateOptionsMenu(menu, inflater);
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
        View view = inflater.inflate(R.layout.fragment_latest, container, false);

        userSession = new SessionManager(getActivity());
        apiClient = new AppHelper(getActivity());

        articles = new ArrayList<>();
        try {
            // A missing arguments bundle throws here and is caught, leaving type empty so the
            // default paged load runs.
            type = getArguments().getString("type", "");
        }catch (Exception e)
        {
            type="";
            e.printStackTrace();
        }

        //setup views
        emptyLayout = view.findViewById(R.id.ll_empty);
        emptyMessage = view.findViewById(R.id.textView_empty_msg);
        retryButton =view.findViewById(R.id.button_empty_try);
        emptyText = getString(R.string.no_news_found);
        progressBar =  view.findViewById(R.id.progressBar_latest);

        recyclerView = view.findViewById(R.id.recyclerView_latest);
        layoutManager = new GridLayoutManager(getActivity(), 1);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        EndlessScrollListener listener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(final int page, final int totalItemsCount) {
                if (!endReached) {
                    // A zero delay posts the load to the main thread queue so it starts after the
                    // scroll callback returns; loadingMore is set first so the result extends the
                    // current adapter.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingMore = true;
                            loadLatest();
                        }
                    }, 0);

                } else {
                    //inform user no more to be loaded!
                    adapter.hideProgressBar();
                }
            }
        };
        recyclerView.addOnScrollListener(listener);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For "top" a retry only copies AppConfig.topNews again, as that list is not
                // fetched here; other types clear endReached so paging can resume.
                if(type.equals("top"))
                {
                    articles.clear();
                    articles.addAll(AppConfig.topNews);
                    adapter = new NewsAdapter(getActivity(), articles, false);
                    recyclerView.setAdapter(adapter);
                    updateEmptyState();
                }else {
                    endReached = false;
                    loadLatest();
                }
            }
        });

        switch (type) {
            case "top":
                // The top list is shown whole from memory, so endReached blocks every
                // scroll-triggered load.
                endReached = true;
                articles.clear();
                articles.addAll(AppConfig.topNews);
                adapter = new NewsAdapter(getActivity(), articles, false);
                recyclerView.setAdapter(adapter);
                updateEmptyState();
                progressBar.setVisibility(View.GONE);
                break;
            default:
                loadLatest();
                break;
        }

        // Without this call onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroy() {
        // adapter stays null when no result ever built one, for example when offline from the
        // start; otherwise its ads are released.
        if(adapter!=null)
            adapter.destroyAds();
        super.onDestroy();
    }

}
