/*
 * Robolectric tests for the news list fragments, the search screens and the category grid, run
 * against the test API from NewsApiTestBase. Each test hosts a fragment in a bare
 * AppCompatActivity, then waits for background loads by advancing the main looper while real time
 * passes. It checks rows by adapter view type, with news as 0, the ad slot as 1 and the footer as
 * 2. Offline cases come from clearing the shadow ConnectivityManager's active network and
 * restoring it before tapping the empty view's retry button. The tests share static AppConfig
 * fields, which defaults resets before each test and which some tests change.
 */
package app.categories;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.news.NewsApiTestBase;
import app.news.model.Category;
import app.news.model.NewsItem;
import app.news.model.User;
import app.news.task.ActionStatusTask;
import app.news.task.RegisterTask;

import com.squareup.picasso.PicassoProvider;
import com.torrotec.afriquemedia.ActivitySearch;
import com.torrotec.afriquemedia.NewsByCat;
import com.torrotec.afriquemedia.NewsDetailsActivity;
import com.torrotec.afriquemedia.R;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.ConnectivityHelper;
import com.torrotec.utils.SessionManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The news lists (video, favourites, latest, top, recent) and the category grid, each in its own fragment. */
public class NewsListsTest extends NewsApiTestBase {

    /**
     * Runs before every test, because tests change these static AppConfig fields and later tests
     * must not inherit those changes.
     */
    @Before
    public void defaults() {
        // Registers Picasso's content provider so Picasso can start under Robolectric when rows
        // load images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        AppConfig.nativeAdsEnabled = true;
        // With an interval of 6, a page of 10 news gets one ad slot, placed after the sixth news.
        AppConfig.nativeAdInterval = 6;
        AppConfig.liveTvEnabled = true;
        // The placeholder user has an empty id. Tests that need favourites replace it with a
        // registered user's id.
        AppConfig.currentUser = new User("", "", "", "", "null", "", "");
    }

    static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists as soon as host
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    static View shownIn(Fragment fragment) {
        host(fragment);
        return fragment.getView();
    }

    /**
     * Polls up to 1500 times. Each round advances the main looper by 10 ms of simulated time and
     * sleeps 5 ms of real time so network threads can finish, for a limit of about 7.5 s real.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean() && i < 1500; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        // Fails the test when the condition never became true.
        assertTrue("timed out", done.getAsBoolean());
        // Runs another 50 ms of posted UI work so layout and adapter updates made after the
        // condition settle before assertions.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The rows of each type: news, ad slot, footer. */
    static int[] rows(RecyclerView list) {
        // Expects view types 0 to 2 only; any other type would index outside this array.
        int[] n = new int[3];
        // A list with no adapter yet counts as no rows, so waitFor callers can poll before loading
        // finishes.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            n[list.getAdapter().getItemViewType(i)]++;
        }
        return n;
    }

    static List<String> shown(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Reads only children that are laid out, not every adapter position. Children without that
        // text view, such as ad or footer rows, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) texts.add(t.getText().toString());
        }
        return texts;
    }

    static String emptyMessage(View root) {
        // Fails unless the empty view is showing, so the returned text is always the visible
        // message.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_empty).getVisibility());
        return ((TextView) root.findViewById(R.id.textView_empty_msg)).getText().toString();
    }

    static Menu menu(Fragment fragment) {
        Menu menu = new MenuBuilder(fragment.getActivity());
        // Calls the fragment's menu creation directly on a fresh MenuBuilder, so each call
        // reflects current settings such as AppConfig.liveTvEnabled.
        fragment.onCreateOptionsMenu(menu, fragment.getActivity().getMenuInflater());
        return menu;
    }

    /**
     * Passing true submits the query rather than only typing it.
     */
    static void submit(Menu menu, String query) {
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery(query, true);
    }

    /** A tap as the finger gives it (for lists that watch touches through ItemClickListener). */
    static void tap(RecyclerView list, int child) {
        View v = list.getChildAt(child);
        // Aims at the centre of the child in list coordinates.
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        // The down and up events are 40 ms apart, a quick press that a gesture detector reads as a
        // tap rather than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work the tap posts, such as starting an activity, before the caller checks it.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void videoNewsPagesOnScrollWithAdSlots() throws Exception {
        VideoNewsFragment fragment = new VideoNewsFragment();
        host(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView_latest);
        // The first page loads in the background, so this waits until news rows appear.
        waitFor(() -> rows(list)[0] > 0);
        // first page: 10 news, an ad slot after the 6th, the footer spinner
        assertEquals(10, rows(list)[0]);
        assertEquals(1, rows(list)[1]);
        // Positions 0 to 5 are news and 6 is the ad, so news 7 to 10 sit at 7 to 10 and the footer
        // at 11.
        assertEquals(1, list.getAdapter().getItemViewType(6));
        assertEquals(2, list.getAdapter().getItemViewType(11));

        // Scrolling to the footer asks for the next page.
        list.scrollToPosition(11);
        waitFor(() -> rows(list)[0] > 10);
        int count = list.getAdapter().getItemCount();
        // The last item is the footer, so count minus 2 is the final item before it, which must be
        // a news row.
        assertEquals("no ad slot after the last news", 0, list.getAdapter().getItemViewType(count - 2));

        // the page past the end stops paging and hides the footer spinner
        list.scrollToPosition(count - 1);
        waitFor(() -> {
            RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
            return footer != null && footer.itemView.findViewById(R.id.progressBar).getVisibility() == View.GONE;
        });
        // The empty page adds no rows.
        assertEquals(count, list.getAdapter().getItemCount());
    }

    @Test
    public void favouritesOfflineEmptyRetryAndOpenDetails() throws Exception {
        // Registers a fresh user through the API; the fourth answer field is used as that user's
        // id.
        Answer user = run(l -> new RegisterTask(l, request("user_register", 0, 8, "lists@example.com", 9, "pw", 10, "Lists")));
        String id = user.get(3);
        AppConfig.currentUser = new User(id, "", "", "", "null", "", "");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the fragment see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        FavouriteNewsFragment fragment = new FavouriteNewsFragment();
        AppCompatActivity activity = host(fragment);
        View root = fragment.getView();
        assertEquals("No internet connection", emptyMessage(root));

        shadowOf(cm).setActiveNetworkInfo(online);
        root.findViewById(R.id.button_empty_try).performClick();
        waitFor(() -> root.findViewById(R.id.progressBar_latest).getVisibility() == View.GONE);
        // The user has no favourites yet, so the online retry ends in the empty message rather
        // than a list.
        assertEquals("No news found", emptyMessage(root));

        run(l -> new ActionStatusTask(l, request("favourite_news", 0, 3, "22", 12, id)));
        run(l -> new ActionStatusTask(l, request("favourite_news", 0, 3, "17", 12, id)));
        // After two favourites are added, retry loads them.
        root.findViewById(R.id.button_empty_try).performClick();
        RecyclerView list = root.findViewById(R.id.recyclerView_latest);
        // More than one child covers both news rows being laid out.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 1);
        assertEquals(View.GONE, root.findViewById(R.id.ll_empty).getVisibility());
        List<String> titles = shown(list, R.id.tv_news_list_title);
        assertEquals("Lions win the derby in the final minute", titles.get(0));
        assertEquals(2, titles.size());

        // The first row is news 17, the favourite added last, as the selected item check confirms.
        list.getChildAt(0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The default true would pass only if the extra were missing, so this requires the
        // fragment to put false explicitly.
        assertFalse(details.getBooleanExtra("isuser", true));
        assertEquals("17", AppConfig.selectedItem.getId());
    }

    @Test
    public void pagedListsOpenedOfflinePageOnAfterRetry() throws Exception {
        String id = run(l -> new RegisterTask(l, request("user_register", 0, 8, "paging@example.com", 9, "pw", 10, "Paging"))).get(3);
        // Eleven favourites make more than one page of 10, so the favourites screen can page.
        for (int n = 1; n <= 11; n++) {
            // A per-round copy, because the lambda below needs an effectively final value while n
            // changes.
            String news = String.valueOf(n);
            run(l -> new ActionStatusTask(l, request("favourite_news", 0, 3, news, 12, id)));
        }
        AppConfig.currentUser = new User(id, "", "", "", "null", "", "");
        // With no saved categories, the latest screen falls back to its general news.
        new SessionManager(RuntimeEnvironment.getApplication()).setCategoryIds("");
        // Twelve stored ids give the recent screen more than one page, the same preference the
        // recent-news test uses for its two ids.
        new ConnectivityHelper(RuntimeEnvironment.getApplication()).setPreference("200", "1,2,3,4,5,6,7,8,9,10,11,12");
        AppConfig.searchQuery = "the";
        AppConfig.categories.clear();
        AppConfig.categories.add(new Category("1", "Politics", "", ""));
        NewsByCategoryFragment politics = new NewsByCategoryFragment().newInstance(0);
        // Marks the category page visible so it loads.
        politics.setUserVisibleHint(true);
        // Each supplier builds a new screen only when called, so every screen is created while
        // offline inside the loop.
        List<Supplier<View>> screens = List.of(() -> shownIn(new LatestFragment()), () -> shownIn(new FavouriteNewsFragment()),
                () -> shownIn(new RecentNewsFragment()), () -> shownIn(new VideoNewsFragment()), () -> shownIn(politics),
                () -> shownIn(new SearchResultsFragment()),
                () -> Robolectric.buildActivity(ActivitySearch.class).setup().get().findViewById(android.R.id.content));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Every screen must show the offline message, recover on retry, fill its first page, and
        // then load more when scrolled to its end.
        for (Supplier<View> screen : screens) {
            shadowOf(cm).setActiveNetworkInfo(null);
            View root = screen.get();
            assertEquals("No internet connection", emptyMessage(root));
            shadowOf(cm).setActiveNetworkInfo(online);
            root.findViewById(R.id.button_empty_try).performClick();
            // Category screens use their own list id, and the others use the latest list.
            RecyclerView list = root.findViewById(root.findViewById(R.id.recyclerView_latest) != null
                    ? R.id.recyclerView_latest : R.id.recyclerView_newsbycat);
            waitFor(() -> rows(list)[0] >= 10);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitFor(() -> rows(list)[0] > 10);
        }
    }

    @Test
    public void latestOfSavedCategoriesTopListAndTvEntry() throws Exception {
        // Saving category 4 limits the latest news to that category, which the test API answers
        // with three news, all in Culture.
        new SessionManager(RuntimeEnvironment.getApplication()).setCategoryIds("4");
        LatestFragment latest = new LatestFragment();
        AppCompatActivity activity = host(latest);
        RecyclerView list = latest.getView().findViewById(R.id.recyclerView_latest);
        waitFor(() -> list.getChildCount() > 1);
        assertEquals(3, rows(list)[0]);
        // Checks only the category labels of the laid-out rows.
        for (String cat : shown(list, R.id.tv_news_list_cat)) assertEquals("Culture", cat);
        // arguments without a type: the same latest news
        LatestFragment untyped = new LatestFragment();
        untyped.setArguments(new Bundle());
        RecyclerView untypedList = shownIn(untyped).findViewById(R.id.recyclerView_latest);
        waitFor(() -> untypedList.getChildCount() > 1);
        assertEquals(3, rows(untypedList)[0]);

        Menu menu = menu(latest);
        assertTrue(menu.findItem(R.id.menu_tv).isVisible());
        latest.onOptionsItemSelected(menu.findItem(R.id.menu_tv));
        assertEquals("com.torrotec.afriquemedia.LiveChannelActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AppConfig.liveTvEnabled = false;
        // A fresh menu is needed because visibility is decided when the menu is created.
        assertFalse(menu(latest).findItem(R.id.menu_tv).isVisible());

        // "top": the top stories already loaded, no request
        AppConfig.topNews = new ArrayList<>();
        AppConfig.topNews.add(new NewsItem("9", "1", "Politics", "image", "Top one", "", "", "", "1-1-2024", "", "", "0", "", false, null));
        Bundle top = new Bundle();
        top.putString("type", "top");
        LatestFragment topFragment = new LatestFragment();
        topFragment.setArguments(top);
        host(topFragment);
        RecyclerView topList = topFragment.getView().findViewById(R.id.recyclerView_latest);
        // The top list needs no request, so idling the looper is enough without waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(List.of("Top one"), shown(topList, R.id.tv_news_list_title));
    }

    @Test
    public void recentNewsInOrderEmptyAndServerError() throws Exception {
        ConnectivityHelper prefs = new ConnectivityHelper(RuntimeEnvironment.getApplication());
        RecentNewsFragment none = new RecentNewsFragment();
        host(none);
        // With no stored recent ids the empty message shows at once, with no wait for a request.
        assertEquals("No news found", emptyMessage(none.getView()));

        prefs.setPreference("200", "5,2");
        String api = AppConfig.apiUrl;
        // Port 9 on the local host has nothing listening, so the request fails and the screen
        // shows the server error.
        AppConfig.apiUrl = "http://127.0.0.1:9/api.php";
        RecentNewsFragment fragment = new RecentNewsFragment();
        host(fragment);
        View root = fragment.getView();
        waitFor(() -> root.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals("Could not reach the server", emptyMessage(root));

        // Restores the real API address before retrying, so later steps reach the server.
        AppConfig.apiUrl = api;
        root.findViewById(R.id.button_empty_try).performClick();
        RecyclerView list = root.findViewById(R.id.recyclerView_latest);
        waitFor(() -> list.getChildCount() > 1);
        // Titles come in stored id order, news 5 then news 2.
        assertEquals(List.of("Regional summit opens in Dakar", "President meets regional governors"),
                shown(list, R.id.tv_news_list_title));
    }

    @Test
    public void categoryGridFiltersAndOpensNewsByCat() throws Exception {
        // offline there is no grid yet: typing a search leaves the offline message
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        CategoryFragment offline = new CategoryFragment();
        host(offline);
        SearchView offlineSearch = (SearchView) menu(offline).findItem(R.id.menu_search).getActionView();
        offlineSearch.setIconified(false);
        // The grid has not loaded while offline, so filtering changes nothing and the offline
        // message stays.
        offlineSearch.setQuery("ECO", false);
        assertEquals("No internet connection", emptyMessage(offline.getView()));
        shadowOf(cm).setActiveNetworkInfo(online);

        CategoryFragment fragment = new CategoryFragment();
        AppCompatActivity activity = host(fragment);
        RecyclerView grid = fragment.getView().findViewById(R.id.recyclerView_cat);
        // The test API has four categories.
        waitFor(() -> grid.getChildCount() == 4);

        Menu menu = menu(fragment);
        SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        search.setIconified(false);
        search.setQuery("ECO", false);
        // Matching ignores case, so "ECO" keeps only Economy.
        waitFor(() -> grid.getChildCount() == 1);
        assertEquals(List.of("Economy"), shown(grid, R.id.tv_cat));

        // The grid is tapped by touch because it reacts to touches rather than to performClick.
        tap(grid, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsByCat.class.getName(), open.getComponent().getClassName());
        // The extra is Economy's index in the full AppConfig.categories list (1), not its filtered
        // position (0).
        assertEquals(1, open.getIntExtra("pos", -1));
        assertEquals("Economy", AppConfig.categories.get(1).getName());
    }
}
