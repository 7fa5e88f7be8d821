/*
 * Robolectric tests for the category choice, the user's uploaded news list and its edit screen,
 * and the live channel screen. They share static AppConfig state: logIn sets the user and the
 * login flag, and logOut resets both after each test. The await, toast and type helpers come from
 * AccountScreensTest. The uploads test keeps its ActivityController so it can pause and resume the
 * list, and it checks AppConfig.selectedItem and AppConfig.newsEdited, which the list and edit
 * screens hand between each other.
 */
package com.torrotec.afriquemedia;

import static com.torrotec.afriquemedia.AccountScreensTest.await;
import static com.torrotec.afriquemedia.AccountScreensTest.toast;
import static com.torrotec.afriquemedia.AccountScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import app.news.NewsApiTestBase;
import app.news.model.User;
import app.news.task.ApiRequestTask;

import com.squareup.picasso.PicassoProvider;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.SessionManager;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** The category choice, the user's uploads and their edit, and the live channel, through their screens. */
public class UserContentScreensTest extends NewsApiTestBase {

    /**
     * Only the user id matters to these tests; the other fields are left empty.
     */
    private static void logIn(String id) {
        AppConfig.currentUser = new User(id, "", "", "", "", "", "");
        AppConfig.isLoggedIn = true;
    }

    /**
     * AppConfig fields are static and outlive a test, so the logged-out state is restored after
     * each one.
     */
    @After
    public void logOut() {
        AppConfig.isLoggedIn = false;
        AppConfig.currentUser = new User("", "", "", "", "null", "", "");
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void categoryChoiceAsksForLoginThenSaves() throws Exception {
        // Set explicitly, so that Next below must ask for a login.
        AppConfig.isLoggedIn = false;
        final SelectCategoriesActivity a = Robolectric.buildActivity(SelectCategoriesActivity.class,
                new Intent().putExtra("from", "app")).setup().get();
        // Just opening the screen records that the category choice has been shown.
        assertTrue(new SessionManager(a).isCategorySelectionShown());
        final RecyclerView list = a.findViewById(R.id.recyclerView_select_cat);
        // The categories load asynchronously; wait until the adapter holds all four before
        // clicking.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // While logged out, Next starts LoginActivity and passes on the screen's own "from" value.
        a.findViewById(R.id.button_next).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), className(login));
        assertEquals("app", login.getStringExtra("from"));

        // logged in, nothing saved yet: every category is chosen
        logIn("2");
        // The same screen is reused; the only change is that a user is now logged in.
        a.findViewById(R.id.button_next).performClick();
        await(a::isFinishing);
        // With nothing saved, all four ids are saved, comma-joined in order.
        assertEquals("1,2,3,4", new SessionManager(a).getCategoryIds());
        assertEquals(MainActivity.class.getName(), className(shadowOf(a).getNextStartedActivity()));

        // from Settings: the saved choice comes back and Save stays on the settings path
        new SessionManager(a).setCategoryIds("3");
        // Passing the settings label as "from" puts the screen on the settings path.
        final SelectCategoriesActivity s = Robolectric.buildActivity(SelectCategoriesActivity.class,
                new Intent().putExtra("from", a.getString(R.string.setting))).setup().get();
        // Skip is hidden when the screen is opened from Settings.
        assertEquals(View.GONE, s.findViewById(R.id.button_skip).getVisibility());
        final RecyclerView list2 = s.findViewById(R.id.recyclerView_select_cat);
        await(() -> list2.getAdapter() != null && list2.getAdapter().getItemCount() == 4);
        s.findViewById(R.id.button_next).performClick();
        await(s::isFinishing);
        assertEquals("Categories saved", toast());
        // The saved "3" comes back preselected, and Save keeps it unchanged.
        assertEquals("3", new SessionManager(s).getCategoryIds());
    }

    @Test
    public void savingNoCategoryShowsEveryCategoryOnHome() throws Exception {
        // Needed because MainActivity, opened below, loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        logIn("1");
        new SessionManager(RuntimeEnvironment.getApplication()).setCategoryIds("3");
        final SelectCategoriesActivity s = Robolectric.buildActivity(SelectCategoriesActivity.class,
                new Intent().putExtra("from", RuntimeEnvironment.getApplication().getString(R.string.setting))).setup().get();
        final RecyclerView choice = s.findViewById(R.id.recyclerView_select_cat);
        // Waits for laid-out child views rather than the adapter count, because a child view is
        // clicked next.
        await(() -> choice.getChildCount() == 4);
        choice.getChildAt(2).performClick(); // Sport, the only one chosen, off
        s.findViewById(R.id.button_next).performClick();
        await(s::isFinishing);
        // Turning off the only chosen category saves an empty string.
        assertEquals("", new SessionManager(s).getCategoryIds());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView latest = main.findViewById(R.id.rv_home_latest);
        await(() -> latest.isShown() && latest.getChildCount() > 0);
        // A TreeSet drops duplicates and sorts, so the check is that the labels on the shown rows
        // cover all four categories.
        Set<String> shown = new TreeSet<>();
        for (int i = 0; i < latest.getChildCount(); i++) {
            shown.add(((TextView) latest.getChildAt(i).findViewById(R.id.tv_home_news_cat)).getText().toString());
        }
        assertEquals(new TreeSet<>(Arrays.asList("Culture", "Economy", "Politics", "Sport")), shown);
    }

    @Test
    public void uploadsShowApprovalAndOpenTheEdit() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        logIn("1");
        // The controller is kept so the list can be paused and resumed after the edit.
        ActivityController<UploadsNewsActivity> uploads = Robolectric.buildActivity(UploadsNewsActivity.class).setup();
        final RecyclerView list = uploads.get().findViewById(R.id.recyclerView_uploads);
        await(() -> list.getAdapter().getItemCount() == 2);
        // Measuring and laying out the list creates its view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // newest first: 16 waits for approval, 15 is approved
        assertEquals(uploads.get().getString(R.string.accounts_pending), row(list, 0, R.id.tv_uploaded_news_status));
        assertEquals(uploads.get().getString(R.string.accounts_approved), row(list, 1, R.id.tv_uploaded_news_status));

        // Clicking a row opens the edit screen and stores that news as AppConfig.selectedItem.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> shadowOf(uploads.get()).peekNextStartedActivity() != null);
        assertEquals(UploadedNewsEditActivity.class.getName(), className(shadowOf(uploads.get()).getNextStartedActivity()));
        assertEquals("16", AppConfig.selectedItem.getId());
        // The attachment count is taken before the edit, so it can be checked to have grown by
        // exactly one.
        int galleryBefore = AppConfig.selectedItem.getAttachments().size();

        // No extras are passed; the edit screen works on AppConfig.selectedItem.
        final UploadedNewsEditActivity edit = Robolectric.buildActivity(UploadedNewsEditActivity.class).setup().get();
        final TextView title = edit.findViewById(R.id.et_upload_video_title);
        await(() -> title.getText().length() > 0);
        assertEquals("14-1-2024", ((TextView) edit.findViewById(R.id.tv_upload_video_date)).getText().toString());

        // A title of only a space counts as empty and is refused with a toast.
        type(edit, R.id.et_upload_video_title, " ");
        edit.findViewById(R.id.button_upload_wall_submit).performClick();
        assertEquals(edit.getString(R.string.enter_news_title), toast());

        // a gallery pick, refused once by the server (no description), goes up once
        Uri picked = Uri.parse("android.resource://" + edit.getPackageName() + "/drawable/ic_fav_on");
        // Delivers a gallery result directly, using a drawable resource URI as the picked image.
        edit.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(picked));
        // The description is kept here so it can be typed back after the refused submit.
        String description = ((TextView) edit.findViewById(R.id.et_upload_description)).getText().toString();
        type(edit, R.id.et_upload_description, " ");
        type(edit, R.id.et_upload_video_title, "Harvest festival report");
        edit.findViewById(R.id.button_upload_wall_submit).performClick();
        // A blank description gets past the screen and is refused by the server, whose message
        // shows as a toast.
        await(() -> "Heading and description are required".equals(toast()));
        type(edit, R.id.et_upload_description, description);
        edit.findViewById(R.id.button_upload_wall_submit).performClick();
        // A successful save finishes the screen and sets the newsEdited flag.
        await(edit::isFinishing);
        assertTrue(AppConfig.newsEdited);

        // back on the list: it shows the news as saved
        uploads.pause().resume();
        assertFalse(AppConfig.newsEdited);
        await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Harvest festival report", row(list, 0, R.id.tv_uploaded_news_title));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> shadowOf(uploads.get()).peekNextStartedActivity() != null);
        // Two submits, one refused, added the picked image only once.
        assertEquals(galleryBefore + 1, AppConfig.selectedItem.getAttachments().size());
    }

    /**
     * Returns the text of one view in a row; the list must already be measured and laid out.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void liveChannelPlaysTheStreamOfTheAppDetails() throws Exception {
        // With an empty stream URL, the screen shows the unavailable message.
        AppConfig.liveTvUrl = "";
        LiveChannelActivity off = Robolectric.buildActivity(LiveChannelActivity.class).setup().get();
        TextView message = off.findViewById(R.id.tv_live_msg);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(off.getString(R.string.accounts_live_tv_unavailable), message.getText().toString());

        // Fetching the app details from the test API fills AppConfig.liveTvUrl.
        Answer details = run(l -> new ApiRequestTask(off, l, request("get_app_details", 0)));
        assertEquals("1", details.get(0));
        assertTrue(AppConfig.liveTvUrl.endsWith("/uploads/live.m3u8"));
        LiveChannelActivity on = Robolectric.buildActivity(LiveChannelActivity.class).setup().get();
        ShadowVideoView video = shadowOf((VideoView) on.findViewById(R.id.vv_live));
        // The new screen points the VideoView at that URL and starts playback.
        assertEquals(AppConfig.liveTvUrl, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
