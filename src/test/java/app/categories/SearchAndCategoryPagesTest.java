/*
 * Drives the search screen, the search results fragment and the category pager under Robolectric,
 * using the news server that NewsApiTestBase points AppConfig at. Each test sets static AppConfig
 * fields before building a screen, then waits for its list to fill through the NewsListsTest
 * helpers. It checks titles, row counts and the empty message. Searches are started by submitting
 * text through the options menu. In the category pager, a search from a page is expected to start
 * ActivitySearch and leave the query in AppConfig.searchQuery.
 */
package app.categories;

import static android.os.Looper.getMainLooper;
import static app.categories.NewsListsTest.emptyMessage;
import static app.categories.NewsListsTest.host;
import static app.categories.NewsListsTest.menu;
import static app.categories.NewsListsTest.shown;
import static app.categories.NewsListsTest.submit;
import static app.categories.NewsListsTest.tap;
import static app.categories.NewsListsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.news.NewsApiTestBase;
import app.news.model.Category;

import com.squareup.picasso.PicassoProvider;
import com.torrotec.afriquemedia.ActivitySearch;
import com.torrotec.afriquemedia.NewsByCat;
import com.torrotec.afriquemedia.R;
import com.torrotec.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Search (ActivitySearch, SearchResultsFragment) and the category pages of NewsByCat. */
public class SearchAndCategoryPagesTest extends NewsApiTestBase {

    @Before
    public void defaults() {
        // Sets up Picasso's content provider so that list rows loading images through Picasso have
        // its context under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // AppConfig is static and shared by every test in the run, and NewsTasksTest changes these
        // ad and live TV values when it loads app details, so they are reset before each test.
        AppConfig.nativeAdsEnabled = true;
        AppConfig.nativeAdInterval = 6;
        AppConfig.liveTvEnabled = true;
    }

    @Test
    public void searchActivityFindsAndTellsOfNoHits() throws Exception {
        // The query is set before the activity is built, so its first load already searches for
        // it.
        AppConfig.searchQuery = "derby";
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView_newsbycat);
        // Waiting for more than one child makes the title check run after results arrive, not
        // while the list is still empty.
        waitFor(() -> list.getChildCount() > 1);
        assertEquals("Lions win the derby in the final minute", shown(list, R.id.tv_news_list_title).get(0));

        // A MenuBuilder gives onCreateOptionsMenu a real menu to fill, so submit has a search item
        // to send text to.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        submit(menu, "no such story");
        // Both the list and the progress bar must be gone before the empty message is read;
        // otherwise the check could run while the second search is still loading.
        waitFor(() -> list.getVisibility() == View.GONE && activity.findViewById(R.id.progressBar_news).getVisibility() == View.GONE);
        assertEquals("No news found", emptyMessage(activity.findViewById(android.R.id.content)));
    }

    @Test
    public void searchFragmentPagesAndSearchesAgain() throws Exception {
        AppConfig.searchQuery = "the";
        SearchResultsFragment fragment = new SearchResultsFragment();
        host(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView_newsbycat);
        waitFor(() -> list.getChildCount() > 1);
        // The first page holds 10 rows; scrolling to the last adapter item should fetch the next
        // page and push the count above 10.
        assertEquals(10, NewsListsTest.rows(list)[0]);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> NewsListsTest.rows(list)[0] > 10);

        Menu menu = menu(fragment);
        // A query with no hits shows ll_empty, and the next search must bring the list back, so
        // one fragment goes through both states in turn.
        submit(menu, "zzz");
        waitFor(() -> fragment.getView().findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals("No news found", emptyMessage(fragment.getView()));
        submit(menu, "kora");
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 1);
        assertEquals("Kora concert fills the national theatre", shown(list, R.id.tv_news_list_title).get(0));
        // Exactly one row after the single match shows that earlier pages are dropped when a new
        // search starts.
        assertEquals(1, NewsListsTest.rows(list)[0]);
    }

    @Test
    public void newsByCatPageFollowsStripAndSearchesFromMenu() throws Exception {
        // The static category list is rebuilt so the pager has exactly four pages with ids 1 to 4,
        // where position 1 is Economy.
        AppConfig.categories.clear();
        String[] names = {"Politics", "Economy", "Sport", "Culture"};
        for (int i = 0; i < names.length; i++) {
            AppConfig.categories.add(new Category(String.valueOf(i + 1), names[i], "", ""));
        }
        // The "pos" extra picks the starting page; 1 opens the second category.
        NewsByCat activity = Robolectric.buildActivity(NewsByCat.class, new Intent().putExtra("pos", 1)).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager_newsbycat);
        Toolbar toolbar = activity.findViewById(R.id.toolbar_newsbycat);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Economy", toolbar.getTitle().toString());
        assertCurrentPageShows(activity, "Economy");

        RecyclerView strip = activity.findViewById(R.id.rv_newsbycat_cat);
        // Idles the main looper for 50 ms so the category strip lays out its items before tap
        // looks for position 2.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        tap(strip, 2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Sport", toolbar.getTitle().toString());
        Fragment page = assertCurrentPageShows(activity, "Sport");

        // Submitting from a category page's menu is expected to start ActivitySearch with the
        // query in AppConfig rather than search in place.
        submit(menu(page), "derby");
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), search.getComponent().getClassName());
        assertEquals("derby", AppConfig.searchQuery);
    }

    /**
     * Takes the last fragment whose user-visible hint is set, as the current pager page, and waits
     * for its list to fill. It then requires every shown category label to equal the expected
     * name. The size check stops an empty label list from passing the loop.
     */
    private static Fragment assertCurrentPageShows(NewsByCat activity, String category) throws Exception {
        Fragment current = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) current = f;
        }
        RecyclerView list = current.getView().findViewById(R.id.recyclerView_newsbycat);
        waitFor(() -> list.getChildCount() > 1);
        for (String cat : shown(list, R.id.tv_news_list_cat)) assertEquals(category, cat);
        assertTrue(shown(list, R.id.tv_news_list_cat).size() > 0);
        return current;
    }
}
