/*
 * Launches MainActivity through the package's launch intent and checks what the user sees at
 * start: the first-run category choice, Home filled from the server, the drawer destinations, Back
 * handling, the version check, ad consent and the banner. Each test starts from setUp, which
 * registers Picasso and marks category selection as done so the launch reaches Home. waitFor
 * advances the main looper clock in 10 ms steps so delayed posts and async results arrive before
 * assertions. Several checks read shared static state afterwards, such as AppConfig.selectedItem,
 * OneSignal tags and the consent status.
 */
package com.torrotec.afriquemedia;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.categories.LatestFragment;
import app.news.NewsApiTestBase;
import app.news.model.User;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.onesignal.OneSignal;
import com.squareup.picasso.PicassoProvider;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.SessionManager;
import com.zalrobex.weplansdk.WeplanSdk;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: the launcher's MainActivity, its drawer, Home, the version check and Back. */
public class MainActivityTest extends NewsApiTestBase {
    /**
     * The Robolectric application, shared by the package manager, system service and
     * SessionManager calls below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void picasso() {
        // MainActivity loads images through Picasso, which needs its provider registered before
        // launch.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Skips the first-run redirect; firstRunOpensTheCategoryChoice sets it back to false to
        // test that path.
        new SessionManager(app).setCategorySelectionShown(true);
    }

    private MainActivity launch() {
        // Taking the launch intent from the package manager also checks that the manifest makes
        // MainActivity the launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /**
     * Unlike the idle-only waits elsewhere, idleFor moves the looper clock forward 10 ms per pass,
     * so postDelayed work also runs; after 1500 passes the final assert fails.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean() && i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("never came", done.getAsBoolean());
    }

    /**
     * Home is ready once the latest list is shown and has laid out at least one row, which needs
     * the server's answer.
     */
    private static RecyclerView homeLatest(MainActivity activity) throws InterruptedException {
        RecyclerView latest = activity.findViewById(R.id.rv_home_latest);
        waitFor(() -> latest.isShown() && latest.getChildCount() > 0);
        return latest;
    }

    /**
     * The layout that MainActivity adds the ad view into; zero children means no banner yet.
     */
    private static LinearLayout banner(MainActivity activity) {
        return activity.findViewById(R.id.ll_adView);
    }

    @Test
    public void firstRunOpensTheCategoryChoice() {
        // With the flag false, MainActivity finishes and hands off to SelectCategoriesActivity
        // instead of showing Home.
        new SessionManager(app).setCategorySelectionShown(false);
        MainActivity activity = launch();
        assertTrue(activity.isFinishing());
        Intent choice = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectCategoriesActivity.class.getName(), choice.getComponent().getClassName());
        // The "from" extra marks that the choice was opened from the app start.
        assertEquals("app", choice.getStringExtra("from"));
    }

    @Test
    public void launcherOpensHomeFilledFromServerAndOpensATappedItem() throws Exception {
        MainActivity activity = launch();
        RecyclerView latest = homeLatest(activity);

        assertEquals(activity.getString(R.string.home), activity.getSupportActionBar().getTitle());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals(R.id.nav_home, nav.getCheckedItem().getItemId());
        RecyclerView categories = activity.findViewById(R.id.rv_home_cat);
        assertEquals(4, categories.getAdapter().getItemCount());
        assertTrue(((RecyclerView) activity.findViewById(R.id.rv_home_top)).getAdapter().getItemCount() > 0);
        // The first row's title is captured to match it against the item the tap selects.
        String title = ((TextView) latest.getChildAt(0).findViewById(R.id.tv_home_news_title)).getText().toString();
        assertFalse(title.isEmpty());

        // The tap stores the row's item in AppConfig.selectedItem before starting
        // NewsDetailsActivity, which is why the titles must match.
        latest.getChildAt(0).findViewById(R.id.rl_news).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(title, AppConfig.selectedItem.getTitle());
    }

    @Test
    public void startEnablesTheSdkAndTagsTheUser() throws Exception {
        // Location permission is granted before launch so the SDK start can proceed with it.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        User before = AppConfig.currentUser;
        // The user id 7 is set only for the launch and restored in finally, so a failure cannot
        // leave it for other tests.
        AppConfig.currentUser = new User("7", "", "", "", "", "", "");
        try {
            launch();
        } finally {
            AppConfig.currentUser = before;
        }
        assertTrue(WeplanSdk.isEnabled(app));
        // OneSignal keeps its tags in a private static map, read here by reflection with a null
        // receiver.
        Field tags = OneSignal.class.getDeclaredField("tags");
        tags.setAccessible(true);
        assertEquals("7", ((Map<?, ?>) tags.get(null)).get("user_id"));
    }

    @Test
    public void sameVersionGoesOnToConsentAndBannerOtherVersionAsksToUpdate() throws Exception {
        MainActivity same = launch();
        // Same version: the check passes, consent follows and the banner gets an AdView.
        waitFor(() -> banner(same).getChildCount() > 0);
        assertTrue(banner(same).getChildAt(0) instanceof AdView);
        assertNull(ShadowDialog.getLatestDialog());

        // Changing the installed versionCode to 2 makes the version check see a different version
        // on the next launch.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        MainActivity other = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A new version of Afrique Media is available.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Any pending work is let run, and the banner must still stay empty: the update dialog
        // stops the chain before consent and the ad.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, banner(other).getChildCount());
    }

    @Test
    public void offlineShowsTheOfflineStateAndAToast() throws Exception {
        // A null active network makes the connectivity check report no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = launch();
        // idle delivers the toast and the empty-state update posted during launch.
        shadowOf(Looper.getMainLooper()).idle();

        String offline = activity.getString(R.string.err_internet_not_conn);
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        TextView message = activity.findViewById(R.id.textView_empty_msg);
        assertTrue(message.isShown());
        assertEquals(offline, message.getText().toString());
        // The banner is added even while offline.
        assertTrue(banner(activity).getChildCount() > 0);
    }

    @Test
    public void drawerOpensEachDestinationAndMarksIt() throws Exception {
        MainActivity activity = launch();
        homeLatest(activity);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Each pair is a drawer item id and the title string resource that becomes both the action
        // bar title and the fragment's tag.
        int[][] screens = {{R.id.nav_video, R.string.video_news}, {R.id.nav_cat, R.string.categories},
                {R.id.nav_fav, R.string.favourite}, {R.id.nav_recent, R.string.recent_news}, {R.id.nav_home, R.string.home}};
        for (int[] screen : screens) {
            // performIdentifierAction runs the NavigationView's selection listener exactly as a
            // tap on that item would.
            nav.getMenu().performIdentifierAction(screen[0], 0);
            shadowOf(Looper.getMainLooper()).idle();
            String title = activity.getString(screen[1]);
            assertEquals(title, activity.getSupportActionBar().getTitle());
            // Fragments are looked up by their title, so a title change without a tag change would
            // fail here.
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag(title).isVisible());
            assertEquals(screen[0], nav.getCheckedItem().getItemId());
        }
        // These items start activities instead of swapping fragments, yet the drawer must still
        // mark them as checked.
        Object[][] activities = {{R.id.nav_latest, LiveChannelActivity.class}, {R.id.nav_settings, SettingActivity.class},
                {R.id.nav_login, LoginActivity.class}, {R.id.nav_profile, ProfileActivity.class}, {R.id.nav_upload, UploadsNewsActivity.class}};
        for (Object[] screen : activities) {
            nav.getMenu().performIdentifierAction((Integer) screen[0], 0);
            // getNextStartedActivity consumes the recorded intent, so each loop pass reads only
            // the activity that item started.
            assertEquals(((Class<?>) screen[1]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals(screen[0], nav.getCheckedItem().getItemId());
        }

        nav.getMenu().performIdentifierAction(R.id.nav_shareapp, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the app name followed by its store link.
        assertEquals("Afrique Media - http://play.google.com/store/apps/details?id=com.torrotec.afriquemedia",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backClosesTheDrawerReturnsHomeAndAsksBeforeExiting() throws Exception {
        MainActivity activity = launch();
        homeLatest(activity);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so it is open after a short idle.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        // The drawer slides shut over the frames drawn as time passes (computeScroll is a frame's step).
        waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });

        // A drawer screen other than Home makes Back return to Home instead of asking to exit.
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_video, 0);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.home), activity.getSupportActionBar().getTitle());
        assertEquals(R.id.nav_home, nav.getCheckedItem().getItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.home)).isVisible());
        assertFalse(activity.isFinishing());

        // On Home with the drawer shut, Back only shows the exit confirmation; the activity
        // finishes after the positive button.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.sure_exit), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSecondDrawerPickLeavesOneScreenShown() throws Exception {
        MainActivity activity = launch();
        homeLatest(activity);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Picking a second screen must hide the first, so only one fragment is visible afterwards.
        nav.getMenu().performIdentifierAction(R.id.nav_fav, 0);
        shadowOf(Looper.getMainLooper()).idle();
        nav.getMenu().performIdentifierAction(R.id.nav_video, 0);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        // Collects the tag of each visible fragment; any hidden fragment is left out.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f.isVisible()) shown.add(f.getTag());
        assertEquals(Collections.singletonList(activity.getString(R.string.video_news)), shown);
    }

    /**
     * Reads the title view of a laid-out row; the row must be on screen or getChildAt returns
     * null.
     */
    private static String rowTitle(RecyclerView list, int row, int titleId) {
        return ((TextView) list.getChildAt(row).findViewById(titleId)).getText().toString();
    }

    @Test
    public void homeHeadingsOpenTheirListsAboveHome() throws Exception {
        MainActivity activity = launch();
        RecyclerView homeLatest = homeLatest(activity);
        RecyclerView homeTop = activity.findViewById(R.id.rv_home_top);
        // Each pair is a Home heading view and the title its full list gets, which is also the
        // list fragment's tag.
        int[][] headings = {{R.id.tv_home_top_title, R.string.shell_top_stories}, {R.id.tv_home_latest_title, R.string.shell_latest}};
        for (int[] heading : headings) {
            activity.findViewById(heading[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            String title = activity.getString(heading[1]);
            assertEquals(title, activity.getSupportActionBar().getTitle());
            Fragment list = activity.getSupportFragmentManager().findFragmentByTag(title);
            assertTrue(list instanceof LatestFragment && list.isVisible());
            RecyclerView rows = list.getView().findViewById(R.id.recyclerView_latest);
            // More than one row shows the full list has loaded, not just its first row.
            waitFor(() -> rows.isShown() && rows.getChildCount() > 1);
            // the stand-in's top stories, or its newest news of every category, as Home shows them first
            if (heading[0] == R.id.tv_home_top_title) {
                // The full top list holds one more row than Home's top carousel, and both begin
                // with the same item.
                assertEquals(homeTop.getAdapter().getItemCount() + 1, rows.getAdapter().getItemCount());
                assertEquals(rowTitle(homeTop, 0, R.id.tv_top_title), rowTitle(rows, 0, R.id.tv_news_list_title));
            } else {
                // The full latest list is longer than Home's, with the same first item.
                assertTrue(rows.getAdapter().getItemCount() > homeLatest.getAdapter().getItemCount());
                assertEquals(rowTitle(homeLatest, 0, R.id.tv_home_news_title), rowTitle(rows, 0, R.id.tv_news_list_title));
            }
            // Back pops the list and must bring Home back into view.
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(R.string.home), activity.getSupportActionBar().getTitle());
            assertTrue(homeLatest.isShown());
        }
    }

    @Test
    public void anEeaDeviceAsksForConsentOnceThenShowsTheBanner() throws Exception {
        // A French network country places the device in the EEA, so the consent SDK must ask
        // before the first ad.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("fr");
        MainActivity first = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // No banner while the consent question is open.
        assertEquals(0, banner(first).getChildCount());
        // Picking the second choice gives non-personalized consent, after which the banner loads.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        waitFor(() -> banner(first).getChildCount() > 0);
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());

        // Clearing the recorded dialogs makes the null check below prove the next launch asked
        // nothing.
        ShadowDialog.reset();
        MainActivity next = launch();
        // The stored consent status lets the second launch skip the question and go straight to
        // the banner.
        waitFor(() -> banner(next).getChildCount() > 0);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
