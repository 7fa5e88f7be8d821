/*
 * Exercises the news, category, home, detail and favourite tasks against the news server, along
 * with the offline cache of app details and AppHelper's network check. Each task runs through
 * NewsApiTestBase.run and is checked through the Answer's arguments, and several tests also check
 * the static AppConfig fields the tasks write. Signed bodies come from request, while unsigned
 * builds a bare form body so the "-1" refusal can be shown for app details and categories.
 */
package app.news.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import app.news.NewsApiTestBase;
import app.news.model.Attachment;
import app.news.model.Category;
import app.news.model.NewsItem;
import app.news.model.NewsLink;

import com.torrotec.utils.AppConfig;
import com.torrotec.utils.ConnectivityHelper;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The news, category and app-details calls against the stand-in server. */
public class NewsTasksTest extends NewsApiTestBase {

    /** A body the server can't verify (no signature): it answers "-1". */
    private static MultipartBody unsigned() {
        return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("data", "e30=").build();
    }

    @Test
    public void appDetailsFillConfigAndSurviveOffline() throws Exception {
        // loadSettings is false before anything is saved, so the values restored later can only
        // come from what handleOnline kept.
        ConnectivityHelper saved = new ConnectivityHelper(RuntimeEnvironment.getApplication());
        assertFalse(saved.loadSettings());
        Answer a = run(l -> new ApiRequestTask(RuntimeEnvironment.getApplication(), l,
                request("get_app_details", 0, 12, "1")));
        assertEquals("1", a.get(0));
        assertEquals("1", a.get(1));
        // ApiRequestTask copies the details into AppConfig: the settings, update notice, live TV
        // flag, ad flag and interval, and publisher id.
        assertEquals("Afrique Media", AppConfig.settings.getAppName());
        assertTrue(AppConfig.updateAvailable);
        assertEquals("1", AppConfig.newVersion);
        assertEquals("A new version of Afrique Media is available.", AppConfig.updateMessage);
        assertTrue(AppConfig.liveTvEnabled);
        assertFalse(AppConfig.nativeAdsEnabled);
        assertEquals(5, AppConfig.nativeAdInterval);
        assertEquals("pub-3940256099942544", AppConfig.publisherId);

        // online the details are kept; offline they come back
        saved.handleOnline();
        // Clearing settings and setting the interval back to 6 proves that the values seen after
        // handleOffline were restored, not left over.
        AppConfig.settings = null;
        AppConfig.nativeAdInterval = 6;
        saved.handleOffline();
        assertEquals("Torrotec", AppConfig.settings.getCompany());
        assertEquals(5, AppConfig.nativeAdInterval);

        // An unsigned body gives status "-1" at index 1 and the unauthorised message at index 2.
        Answer refused = run(l -> new ApiRequestTask(RuntimeEnvironment.getApplication(), l, unsigned()));
        assertEquals("-1", refused.get(1));
        assertEquals("Unauthorised access", refused.get(2));
    }

    @Test
    public void categoriesListedOrRefused() throws Exception {
        // get_category needs no slots. The four categories come back in order, with image paths
        // under /uploads.
        Answer a = run(l -> new GetCategoriesTask(l, request("get_category", 0)));
        ArrayList<Category> cats = a.get(3);
        assertEquals("1", a.get(1));
        assertEquals(4, cats.size());
        assertEquals("Politics", cats.get(0).getName());
        assertTrue(cats.get(0).getImage().endsWith("/uploads/cat_politics.png"));

        // On refusal the category list at index 3 is empty, not null.
        Answer refused = run(l -> new GetCategoriesTask(l, unsigned()));
        assertEquals("-1", refused.get(1));
        assertTrue(refused.<ArrayList<Category>>get(3).isEmpty());
    }

    @Test
    public void homeSectionsFollowTheChosenCategories() throws Exception {
        // Slot 6 holds the chosen category ids "1,2", and slot 12 names user 1, whose favourites
        // set the flags on the top stories at index 3.
        Answer a = run(l -> new NewsListTask(l, request("get_home", 0, 6, "1,2", 12, "1")));
        ArrayList<NewsItem> latest = a.get(1);
        assertEquals("1", a.get(0));
        assertEquals(10, latest.size());
        // The pattern matches a single "1" or "2", so an item listed under both categories, or any
        // other category, fails.
        for (NewsItem n : latest) assertTrue(n.getCategoryIds().matches("[12]"));
        assertEquals(4, a.<ArrayList<Category>>get(4).size());
        // user 1 keeps the top story 3 as a favourite, not the top story 1
        ArrayList<NewsItem> top = a.get(3);
        assertTrue(top.stream().anyMatch(n -> n.getId().equals("3") && n.getFavourite()));
        assertTrue(top.stream().anyMatch(n -> n.getId().equals("1") && !n.getFavourite()));

        // An unknown category still succeeds at index 0 but gives an empty latest list.
        Answer none = run(l -> new NewsListTask(l, request("get_home", 0, 6, "99")));
        assertEquals("1", none.get(0));
        assertTrue(none.<ArrayList<NewsItem>>get(1).isEmpty());
    }

    @Test
    public void pagedListsSearchAndUploads() throws Exception {
        // Category 3 has five stories: page 1 holds all five, the int at index 4 is also 5, and
        // page 2 is empty.
        Answer sport = run(l -> new NewsApprovalTask(l, request("get_news", 1, 6, "3")));
        assertEquals(5, sport.<ArrayList<NewsItem>>get(3).size());
        assertEquals(5, (int) sport.<Integer>get(4));
        Answer past = run(l -> new NewsApprovalTask(l, request("get_news", 2, 6, "3")));
        assertTrue(past.<ArrayList<NewsItem>>get(3).isEmpty());

        Answer uploads = run(l -> new NewsApprovalTask(l, request("get_uploaded_news", 1, 12, "1")));
        ArrayList<NewsItem> mine = uploads.get(3);
        assertEquals("1", uploads.get(0));
        assertEquals("16", mine.get(0).getId());
        assertFalse(mine.get(0).getApproved()); // is_approved "0"
        assertTrue(mine.get(1).getApproved());

        // A search with no hits reports "0" with a message instead of an empty success.
        Answer miss = run(l -> new NewsApprovalTask(l, request("get_search", 1, 4, "zzzz")));
        assertEquals("0", miss.get(1));
        assertEquals("No news found", miss.get(2));
        assertTrue(miss.<ArrayList<NewsItem>>get(3).isEmpty());
    }

    @Test
    public void detailsCarryGalleryCommentsAndRelated() throws Exception {
        // User 2 asks for news 1. The result holds the item at index 1, its comments at index 2
        // and related news at index 3.
        Answer a = run(l -> new NewsLoadTask(l, request("get_single_news", 0, 3, "1", 12, "2")));
        NewsItem item = a.get(1);
        ArrayList<NewsLink> comments = a.get(2);
        assertEquals("1", a.get(0));
        assertEquals("Parliament passes the new electoral code", item.getTitle());
        ArrayList<Attachment> gallery = item.getAttachments();
        assertEquals(2, gallery.size());
        assertEquals(4, comments.size());
        NewsLink newest = comments.get(0);
        assertEquals("4", newest.getCommentId()); // sent back by remove_comment
        assertEquals("2", newest.getUserId());
        assertEquals("Kofi Mensah", newest.getUserName());
        assertEquals("Voters need clear information now.", newest.getCommentText());
        assertEquals("3-1-2024", newest.getCommentDate());
        assertEquals(5, a.<ArrayList<NewsItem>>get(3).size());

        // An unknown id gives status "0" at index 0 and a null item.
        Answer none = run(l -> new NewsLoadTask(l, request("get_single_news", 0, 3, "999")));
        assertEquals("0", none.get(0));
        assertNull(none.get(1));
    }

    @Test
    public void favouriteToggles() throws Exception {
        // The same request sent twice toggles the favourite: first added ("1"), then removed
        // ("0"). Without slot 12 the server asks for a login instead.
        Answer on = run(l -> new ActionStatusTask(l, request("favourite_news", 0, 3, "5", 12, "2")));
        assertEquals("1", on.get(1));
        Answer off = run(l -> new ActionStatusTask(l, request("favourite_news", 0, 3, "5", 12, "2")));
        assertEquals("0", off.get(1));
        assertEquals("Removed from favourites", off.get(2));
        Answer guest = run(l -> new ActionStatusTask(l, request("favourite_news", 0, 3, "5")));
        assertEquals("Login to keep favourites", guest.get(2));
    }

    @Test
    public void networkCheckFollowsTheActiveNetwork() {
        // The active network that Robolectric reports makes this true; clearing the active network
        // info turns it false.
        assertTrue(api.isNetworkAvailable());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(api.isNetworkAvailable());
    }
}
