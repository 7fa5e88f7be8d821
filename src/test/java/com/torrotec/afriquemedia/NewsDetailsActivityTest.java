/*
 * Opens NewsDetailsActivity from a real news row and checks what the details screen shows and
 * does: fields, gallery, comment preview, related news, video playback, favourites, share and the
 * comments bottom sheet. openFromList loads a page of news for a category, shows it in a
 * NewsHomeAdapter on a plain host activity and taps the chosen row, so the details open from the
 * intent and AppConfig.selectedItem the tap produces. Every controller built is kept in opened and
 * torn down after the test. Server answers are awaited by idling the main looper, and lay forces
 * layout so RecyclerView rows exist to be found and clicked.
 */
package com.torrotec.afriquemedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.categories.CommentsBottomSheet;
import app.news.NewsApiTestBase;
import app.news.adapters.NewsHomeAdapter;
import app.news.model.NewsItem;
import app.news.model.User;
import app.news.task.NewsApprovalTask;
import app.news.task.PostCommentTask;

import com.squareup.picasso.PicassoProvider;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.ConnectivityHelper;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A news row opens the details from the stand-in; favourite and share; the comments sheet. */
public class NewsDetailsActivityTest extends NewsApiTestBase {
    /**
     * Holds each built controller so closeScreens can destroy its activity after the test.
     */
    private final ArrayList<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void asGuest() {
        Robolectric.setupContentProvider(PicassoProvider.class); // what the merged manifest would start
        // Each test starts as a guest; logIn switches to a user once the test needs one.
        AppConfig.isLoggedIn = false;
        AppConfig.currentUser = new User("", "", "", "", "null", "", "");
    }

    @After
    public void closeScreens() {
        // pause, stop and destroy run in lifecycle order; destroy directly on a resumed activity
        // would skip the earlier callbacks.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private static void logIn(String userId) {
        AppConfig.isLoggedIn = true;
        // Only the id is set, which is what the favourite and comment requests below rely on.
        AppConfig.currentUser = new User(userId, "", "", "", "null", "", "");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1500 passes of idle and a 10 ms sleep, after which the assertion fails with
        // "never came".
        for (int i = 0; !done.getAsBoolean() && i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("never came", done.getAsBoolean());
    }

    /**
     * Robolectric does not lay out views by itself, so RecyclerView creates no rows until
     * measured; width is exactly 1080 px and height up to 20000 px, room for many rows at once.
     */
    private static void lay(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        // Height comes from the measured value, so a list only takes the space its rows need.
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // Laying out first binds the rows; a position still outside the laid-out area leaves the
        // view holder null.
        lay(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private NewsDetailsActivity open(Intent intent) throws InterruptedException {
        // setup runs create through resume and the first layout pass of the activity.
        ActivityController<NewsDetailsActivity> c = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup();
        opened.add(c);
        NewsDetailsActivity details = c.get();
        // The details scroll view becomes visible only once the news is loaded and bound.
        await(() -> details.findViewById(R.id.sv_details).getVisibility() == View.VISIBLE);
        return details;
    }

    /** Lists a page of category cat through NewsHomeAdapter, taps the row of news id and opens what it starts. */
    private NewsDetailsActivity openFromList(String cat, int page, String id) throws Exception {
        // Loads the given page of the category's news with a NewsApprovalTask; element 3 of the
        // answer is the list of items.
        ArrayList<NewsItem> items = run(l -> new NewsApprovalTask(l, request("get_news", page, 6, cat))).get(3);
        // A bare AppCompatActivity hosts the list so the row's click handler has an activity to
        // start the details from.
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        opened.add(c);
        AppCompatActivity host = c.get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new NewsHomeAdapter(host, items));
        host.setContentView(list);
        // Linear search by id; an id missing from the page runs past the end and throws.
        int at = 0;
        while (!items.get(at).getId().equals(id)) at++;
        row(list, at).findViewById(R.id.rl_news).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The default of true means the assertion passes only if the row put "isuser" false in the
        // intent.
        assertFalse(intent.getBooleanExtra("isuser", true));
        // The tap also stored the item in AppConfig.selectedItem, which the details screen reads.
        assertEquals(id, AppConfig.selectedItem.getId());
        return open(intent);
    }

    private static void assertOpens(Activity from, Class<?> screen) {
        // Consumes the newest started intent, so each check sees only what the last click started.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aListRowOpensTheNewsAndARelatedVideoPlays() throws Exception {
        // Item 1 of category 1 is fetched from page 2, so paging is part of what the row opens.
        NewsDetailsActivity d = openFromList("1", 2, "1");
        assertEquals("Parliament passes the new electoral code", text(d, R.id.tv_details_title));
        assertEquals("2-1-2024", text(d, R.id.tv_details_date));
        assertEquals("Politics", text(d, R.id.tv_details_cat));
        assertTrue(text(d, R.id.tv_details_desc).startsWith("After two days of debate"));
        // The play button stays hidden for a news item with no video.
        assertEquals(View.GONE, d.findViewById(R.id.iv_details_play).getVisibility());
        assertEquals(2, ((ViewGroup) d.findViewById(R.id.ll_details_gallery_images)).getChildCount());
        RecyclerView comments = d.findViewById(R.id.rv_details_comments);
        assertEquals(4, comments.getAdapter().getItemCount());
        assertEquals("Voters need clear information now.",
                ((TextView) row(comments, 0).findViewById(R.id.tv_comment)).getText().toString());

        RecyclerView related = d.findViewById(R.id.rv_details_related);
        assertEquals(5, related.getAdapter().getItemCount());
        // Related rows are scanned for the first one with its play icon shown, which marks a video
        // item.
        int video = 0;
        while (row(related, video).findViewById(R.id.iv_home_news_play).getVisibility() != View.VISIBLE) video++;
        row(related, video).findViewById(R.id.rl_news).performClick();
        NewsDetailsActivity v = open(shadowOf(d).getNextStartedActivity());
        String url = AppConfig.selectedItem.getVideoUrl();
        // Opening the video item writes its id followed by ",1" into the preference keyed "200".
        assertEquals(AppConfig.selectedItem.getId() + ",1", new ConnectivityHelper(v).getPreference("200"));
        assertTrue(url.startsWith("https://www.youtube.com/watch?v=aM3dia"));
        // Play hands the video URL to any app through an ACTION_VIEW intent.
        v.findViewById(R.id.iv_details_play).performClick();
        Intent play = shadowOf(v).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(url, play.getDataString());
    }

    @Test
    public void favouriteAsksToLogInThenTogglesOnAndOff_andShareSendsTheLink() throws Exception {
        NewsDetailsActivity d = openFromList("1", 1, "7");
        ImageView fav = d.findViewById(R.id.iv_details_fav);
        // As a guest, tapping favourite starts LoginActivity instead of sending a request.
        fav.performClick();
        assertOpens(d, LoginActivity.class);

        logIn("2");
        fav.performClick();
        await(() -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()));
        // The drawable's source resource shows the icon switched to the on state.
        assertEquals(R.drawable.ic_fav_on, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertTrue(AppConfig.selectedItem.getFavourite());
        fav.performClick();
        await(() -> "Removed from favourites".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_fav_off, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertFalse(AppConfig.selectedItem.getFavourite());

        d.findViewById(R.id.button_details_share).performClick();
        // Share starts a chooser; the chooser intent carries the real ACTION_SEND intent in
        // EXTRA_INTENT.
        Intent send = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/news/7"));
    }

    @Test
    public void theSheetRefusesAnEmptyComment_postsAndDeletesOne_andTheDetailsFollow() throws Exception {
        // News 24 starts with no comments, so the preview shows its no-comment message.
        NewsDetailsActivity d = openFromList("4", 1, "24");
        RecyclerView preview = d.findViewById(R.id.rv_details_comments);
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_details_no_comment).getVisibility());
        d.findViewById(R.id.button_details_comments).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is shown as a fragment tagged "comments" and its views live in the fragment's
        // dialog.
        Dialog sheet = ((CommentsBottomSheet) d.getSupportFragmentManager().findFragmentByTag("comments")).getDialog();
        await(() -> sheet.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        EditText input = sheet.findViewById(R.id.editText_addcomment);
        View post = sheet.findViewById(R.id.imageView_postcomment);
        input.setText("Lovely fair");
        post.performClick();
        // A guest's post opens LoginActivity instead of sending the comment.
        assertOpens(d, LoginActivity.class);

        logIn("1");
        // Blank spaces count as empty, so the post is refused locally with a toast and no request.
        input.setText("   ");
        post.performClick();
        assertEquals("Please enter a comment", ShadowToast.getTextOfLatestToast());
        input.setText("Lovely fair");
        post.performClick();
        await(() -> "Comment added".equals(ShadowToast.getTextOfLatestToast()));
        // A posted comment clears the input box.
        assertEquals("", input.getText().toString());
        RecyclerView list = sheet.findViewById(R.id.rv_comment);
        assertEquals(2, list.getAdapter().getItemCount()); // the comment and the footer
        // The details preview below the sheet updates with the new comment too.
        assertEquals(1, preview.getAdapter().getItemCount());
        assertEquals(View.GONE, d.findViewById(R.id.tv_details_no_comment).getVisibility());

        // The more button is shown on the logged-in user's own comment.
        View more = row(list, 0).findViewById(R.id.iv_comment_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The popup's content is a ListView of menu items; the first item is clicked and is
        // followed by the removal toast.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(menu);
        menu.performItemClick(null, 0, 0);
        await(() -> "Comment removed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ll_empty).getVisibility());
        // Removing the last comment empties the preview and brings back the no-comment message.
        assertEquals(0, preview.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_details_no_comment).getVisibility());
    }

    /** Opens the comments sheet with no network, sees it say so, then brings the network back. */
    private static Dialog sheetOpenedOffline(NewsDetailsActivity d) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be put back once the sheet has opened.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        d.findViewById(R.id.button_details_comments).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ((CommentsBottomSheet) d.getSupportFragmentManager().findFragmentByTag("comments")).getDialog();
        assertEquals("No internet connection", ((TextView) sheet.findViewById(R.id.textView_empty_msg)).getText().toString());
        // Network returns before any action in the sheet, so the post or retry that follows can
        // reach the server.
        shadowOf(cm).setActiveNetworkInfo(online);
        return sheet;
    }

    @Test
    public void theSheetOpenedOfflinePostsAComment_andPagesAfterRetry() throws Exception {
        // Ten comments are posted on news 23 by user 2 before the screen opens, filling a first
        // page of ten.
        for (int n = 0; n < 10; n++) {
            String text = "Comment " + n;
            run(l -> new PostCommentTask(l, request("user_comment", 0, 3, "23", 4, text, 12, "2")));
        }
        NewsDetailsActivity d = openFromList("4", 1, "23");
        logIn("2");
        Dialog sheet = sheetOpenedOffline(d);
        ((EditText) sheet.findViewById(R.id.editText_addcomment)).setText("Eleventh");
        sheet.findViewById(R.id.imageView_postcomment).performClick();
        await(() -> "Comment added".equals(ShadowToast.getTextOfLatestToast()));
        // Two rows: the new comment and the footer, as in the earlier sheet test.
        assertEquals(2, ((RecyclerView) sheet.findViewById(R.id.rv_comment)).getAdapter().getItemCount());
        // Dismissing closes the sheet so the next button click opens a fresh one.
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // retry shows the first ten and scrolling down the eleventh
        Dialog again = sheetOpenedOffline(d);
        again.findViewById(R.id.button_empty_try).performClick();
        RecyclerView list = again.findViewById(R.id.rv_comment);
        // Eleven comments now exist; a first page of ten plus the footer gives 11 rows.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        // Scrolling to the footer loads the next page, giving eleven comments plus the footer, so
        // 12 rows.
        await(() -> list.getAdapter().getItemCount() == 12);
    }
}
