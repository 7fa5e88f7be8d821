/*
 * Shows news categories in a two-column grid, fetched through GetCategoriesTask, with a search box
 * that filters the adapter and a retry button on the empty screen. loadCategories drives the flow:
 * its onStart clears the list and shows the spinner, its onResult fills categories and
 * statusMessage, and then setupAdapter and updateVisibility choose between the grid and the empty
 * layout. statusMessage is shared state, set before each updateVisibility so the empty layout says
 * why the list is empty. Row taps go to AppHelper.openItem, and the ErrorCallback given to
 * AppHelper turns a row position into a category index and opens NewsByCat.
 */
package app.categories;

import android.content.Intent;
import android.os.Bundle;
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

import app.news.adapters.CategoryAdapter;
import app.news.callback.ErrorCallback;
import app.news.callback.CategoriesCallback;
import app.news.model.Category;
import app.news.task.GetCategoriesTask;

import com.torrotec.afriquemedia.NewsByCat;
import com.torrotec.afriquemedia.R;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.AppHelper;
import com.torrotec.utils.ItemClickListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class CategoryFragment extends Fragment
{
    private CircularProgressBar progressBar;
    private RecyclerView categoryList;
    private CategoryAdapter categoryAdapter;
    private LinearLayout emptyLayout;
    private TextView emptyMessage;
    private AppCompatButton retryButton;
    /**
     * The full list from the last load, cleared in each load's onStart, passed to every new
     * adapter and searched by findCategoryPosition.
     */
    private ArrayList<Category> categories;
    /**
     * Created in onCreateView, so every method that uses it must run after that.
     */
    AppHelper api;
    private SearchView searchView;
    /**
     * Message for the empty layout. Each path sets it before updateVisibility reads it, e.g.
     * no_cat_found when the server answers with no categories.
     */
    private String statusMessage;
    /**
     * Attached to searchView in onCreateOptionsMenu, it filters the current adapter on every
     * change of the query.
     */
    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String query) {
            // Before the first load returns, or offline, there is no adapter to filter.
            if (!searchView.isIconified() && categoryAdapter != null) {
                categoryAdapter.getFilter().filter(query);
                categoryAdapter.notifyDataSetChanged();
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String newText) {
            // Returning false leaves submit to SearchView's own handling, since filtering already
            // happened on each change.
            return false;
        }
    };

    /**
     * Returns the index in categories of the first entry whose id parses to the same integer as
     * catId, or 0 when none matches. catId is parsed outside the try, so a non-numeric catId
     * throws NumberFormatException to the caller, while entries with non-numeric ids are only
     * skipped. Example: ids "3", "x", "7" with catId "7" give 2; catId "9" gives 0.
     */
    private int findCategoryPosition(String catId) {
        int pos = 0;
        int id = Integer.parseInt(catId);
        for (int i = 0; i < categories.size(); i++) {
            try {
                int cid = Integer.parseInt(categories.get(i).getId());
                if (id == cid) {
                    pos = i;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pos;
    }

    private void loadCategories() {
        if (api.isNetworkAvailable()) {
            GetCategoriesTask getCategoriesTask = new GetCategoriesTask(new CategoriesCallback() {
                @Override
                public void onStart() {
                    // Clearing here makes a retry replace the list rather than append a second
                    // copy.
                    categories.clear();
                    emptyLayout.setVisibility(View.GONE);
                    categoryList.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResult(String success, String authorized, String message, ArrayList<Category> walls) {
                    // The result can arrive after the fragment has left its activity. The views
                    // and getString are touched only while getActivity() returns a host.
                    if (getActivity() != null) {
                        if (success.equals("1")) {
                            // An authorized value of "-1" means access was refused: nothing is
                            // added and the server's message is shown in a dialog.
                            if (!authorized.equals("-1")) {
                                categories.addAll(walls);
                                // Shown only if the server sent an empty list.
                                statusMessage = getString(R.string.no_cat_found);
                            } else {
                                statusMessage = getString(R.string.err_server_no_conn);
                                api.showErrorDialog(
                                        getString(R.string.error_unauth_access),
                                        message
                                );
                            }
                        } else {
                            statusMessage = getString(R.string.err_server_no_conn);
                        }
                        // Runs for every result once the host is present, including when success
                        // is not "1". In that case the list is empty and the empty layout shows the
                        // connection message.
                        setupAdapter();
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, api.buildRequest(
                    "get_category",
                    0, "",
                    "", "",
                    "", "",
                    "", "",
                    "", "",
                    "", "",
                    "", null, null
            ));
            getCategoriesTask.execute();
        } else {
            // Offline, no task runs and categories keeps what it held, so the empty layout appears
            // only if the list is empty.
            statusMessage = getString(R.string.err_internet_not_conn);
            updateVisibility();
        }
    }

    private void setupAdapter() {
        // send category list to adapter
        categoryAdapter = new CategoryAdapter(getActivity(), categories);

        categoryList.setAdapter(categoryAdapter);
        updateVisibility();
    }

    public void updateVisibility() {
        progressBar.setVisibility(View.GONE);
        // The message is applied only in the empty case; a non-empty list ignores statusMessage.
        if (categories.size() > 0) {
            categoryList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyMessage.setText(statusMessage);
            categoryList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items already in the menu from showing beside the ones from
        // menu_tv.
        menu.clear();
        inflater.inflate(R.menu.menu_tv, menu);
        // The search item becomes a collapsible action view, shown in the bar when there is room.
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search), MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        if (!AppConfig.liveTvEnabled) {
            menu.findItem(R.id.menu_tv).setVisible(false);
        }
        // searchView is set only here, once the menu is built, and the query listener reads it.
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cat, container, false);
        // The callback takes a row position, reads that row through the adapter's getItemName,
        // maps it with findCategoryPosition to an index in categories, copies the list into
        // AppConfig.categories and opens NewsByCat with that index as "pos".
        api = new AppHelper(getActivity(), new ErrorCallback() {
            @Override
            public void onError(int position, String result) {
                AppConfig.categories.clear();
                AppConfig.categories.addAll(categories);
                int catPos = findCategoryPosition(categoryAdapter.getItemName(position));
                Intent newsIntent = new Intent(getActivity(), NewsByCat.class);
                newsIntent.putExtra("pos", catPos);
                startActivity(newsIntent);
            }
        });
        // The list must exist before loadCategories runs, because its callbacks clear and fill it.
        categories = new ArrayList<>();
        progressBar = (CircularProgressBar) rootView.findViewById(R.id.progressBar_cat);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        emptyMessage = (TextView) rootView.findViewById(R.id.textView_empty_msg);
        retryButton = (AppCompatButton) rootView.findViewById(R.id.button_empty_try);
        categoryList = (RecyclerView) rootView.findViewById(R.id.recyclerView_cat);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        categoryList.setLayoutManager(layoutManager);
        categoryList.setItemAnimator(new DefaultItemAnimator());
        // A tap passes the adapter position and an empty string to AppHelper.openItem.
        categoryList.addOnItemTouchListener(new ItemClickListener(getActivity(), new ItemClickListener.OnItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                api.openItem(position, "");
            }
        }));
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload categories
                loadCategories();
            }
        });
        // Loading all categories
        loadCategories();
        // Without this, onCreateOptionsMenu is not called and the search box never appears.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.menu_tv) {
            api.openTv();
        }
        // Every item is passed to super as well, menu_tv included.
        return super.onOptionsItemSelected(item);
    }
}
