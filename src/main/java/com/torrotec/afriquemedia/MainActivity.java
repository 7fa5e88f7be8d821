/*
 * Hosts the app's main screen: a navigation drawer, a toolbar and a frame where news fragments are
 * swapped in, with a banner ad area below. On creation it sends first-time users to category
 * selection, restores the saved user and shows Home, then either checks the app version over the
 * network or goes straight to offline handling. Drawer choices either push a fragment on top of
 * Home through showFragment or start another activity. Back closes the drawer, pops to Home, or
 * asks before exiting.
 */
package com.torrotec.afriquemedia;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.news.callback.CompletionCallback;
import app.news.callback.StatusCallback;
import app.categories.CategoryFragment;
import app.categories.HomeFragment;
import app.categories.FavouriteNewsFragment;
import app.categories.RecentNewsFragment;
import app.categories.VideoNewsFragment;
import app.news.task.ApiRequestTask;

import com.zalrobex.utils.init.Weplan;
import com.google.android.material.navigation.NavigationView;
import com.onesignal.OneSignal;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.AppHelper;
import com.torrotec.utils.ConnectivityHelper;
import com.torrotec.utils.ConsentHelper;
import com.torrotec.utils.SessionManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created in onCreate and reused for window styling, the account menu, toasts, dialogs, the
     * banner ad and building the version request.
     */
    AppHelper appHelper;
    ConsentHelper bannerAdManager;
    ConnectivityHelper utilsHelper;
    ActionBarDrawerToggle drawerToggle;
    FragmentManager fragmentManager;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    LinearLayout adContainer;
    /**
     * Drawer menu entries kept so onResume can refresh them against the login state.
     */
    MenuItem loginMenuItem, profileMenuItem, uploadMenuItem;

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            // An empty back stack means Home is showing, since Home is the only fragment shown
            // without being added to the stack.
            if (fragmentManager.getBackStackEntryCount() != 0) {
                // Reads the tag of the fragment that popping will reveal. With Home at index 0 and
                // Favourite at index 1, the count is 1, so index 0 gives the Home tag and the
                // title becomes Home.
                String tag = fragmentManager.getFragments().get(fragmentManager.getBackStackEntryCount() - 1).getTag();
                if (tag.equals(getString(R.string.home))) {
                    navigationView.setCheckedItem(R.id.nav_home);
                }
                getSupportActionBar().setTitle(tag);
                // Performs the actual pop after the title and checked item are set for the
                // revealed screen.
                super.onBackPressed();
            } else {
                showExitDialog();
            }
        }
    }

    /**
     * Asks before closing the activity; only the positive button finishes it, and cancel just
     * dismisses the dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        alertDialogBuilder.setTitle(getString(R.string.exit));
        alertDialogBuilder.setMessage(getString(R.string.sure_exit));

        alertDialogBuilder.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        alertDialogBuilder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first run opens the category choice; its Skip and Next lead back here.
        if (!new SessionManager(this).isCategorySelectionShown()) {
            // Finishing and returning here means no layout or drawer is set up for this instance.
            startActivity(new Intent(this, SelectCategoriesActivity.class).putExtra("from", "app"));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        // A user who logged in before is logged in again (AppConfig.currentUser, isLoggedIn).
        new SessionManager(this).restoreUser();
        OneSignal.sendTag("user_id", AppConfig.currentUser.getId());
        Weplan.Sdk.enable(this);

        adContainer = findViewById(R.id.ll_adView);
        appHelper = new AppHelper(this);
        // Styles this activity's window once, before any views are looked up.
        appHelper.applyWindowStyle(getWindow());

        utilsHelper = new ConnectivityHelper(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        fragmentManager = getSupportFragmentManager();
        drawerLayout = findViewById(R.id.drawer_layout);
        // Links the toolbar's navigation icon to opening and closing the drawer, and syncState
        // sets the icon to match the drawer's current state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        loginMenuItem = navigationView.getMenu().findItem(R.id.nav_login);
        profileMenuItem = navigationView.getMenu().findItem(R.id.nav_profile);
        uploadMenuItem = navigationView.getMenu().findItem(R.id.nav_upload);

        // Shows the login or profile entry depending on the restored session, before the first
        // fragment appears.
        appHelper.updateAccountMenu(loginMenuItem, profileMenuItem, this);
        // Home goes in first, so showFragment always finds a fragment to hide when a later entry
        // is pushed.
        showFragment(new HomeFragment(), getString(R.string.home), fragmentManager);
        navigationView.setCheckedItem(R.id.nav_home);
        // The banner is only requested from this callback, so no ad loads until the consent helper
        // reports completion.
        bannerAdManager = new ConsentHelper(this, new CompletionCallback() {
            @Override
            public void onDone() {
                appHelper.showBannerAd(adContainer);
            }
        });

        // Online, consent waits for the version check; offline, consent is requested at once and
        // the error is shown as a toast.
        if (appHelper.isNetworkAvailable()) {
            checkAppVersion();
        } else {
            bannerAdManager.requestConsent();
            utilsHelper.handleOffline();
            appHelper.showToast(getString(R.string.err_internet_not_conn));
        }
    }

    @Override
    protected void onResume() {
        // The menu items are only set once onCreate reaches the drawer setup, so this guard skips
        // the refresh before that.
        if (loginMenuItem != null) {
            appHelper.updateAccountMenu(loginMenuItem, profileMenuItem, this);
            // The upload entry follows the login state (only a logged-in user uploads) each time
            // the activity resumes.
            uploadMenuItem.setVisible(AppConfig.isLoggedIn);
        }
        super.onResume();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each entry either sets a fragment to show, sets an intent to start, or handles itself
        // and returns early.
        Fragment fragment = null;
        int id = item.getItemId();
        Intent intent = null;

        switch (id) {
            case R.id.nav_home:
                showFragment(new HomeFragment(), getString(R.string.home), fragmentManager);
                navigationView.setCheckedItem(item.getItemId());
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;

            case R.id.nav_latest:
                intent = new Intent(MainActivity.this, LiveChannelActivity.class);
                break;

            case R.id.nav_video:
                fragment = new VideoNewsFragment();
                // id is reused from here on to hold the title string resource, which serves as
                // both the toolbar title and the fragment tag.
                id = R.string.video_news;
                break;

            case R.id.nav_cat:
                fragment = new CategoryFragment();
                id = R.string.categories;
                break;

            case R.id.nav_fav:
                fragment = new FavouriteNewsFragment();
                id = R.string.favourite;
                break;

            case R.id.nav_recent:
                fragment = new RecentNewsFragment();
                id = R.string.recent_news;
                break;

            case R.id.nav_settings:
                intent = new Intent(MainActivity.this, SettingActivity.class);
                break;

            case R.id.nav_shareapp:
                intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text is the app name followed by a store link built from this package
                // name.
                intent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " - http://play.google.com/store/apps/details?id=" + getPackageName());
                break;

            case R.id.nav_login:
                // The login prompt opens without leaving this activity, so no intent is started.
                appHelper.showLoginPrompt();
                navigationView.setCheckedItem(item.getItemId());
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;

            case R.id.nav_profile:
                intent = new Intent(MainActivity.this, ProfileActivity.class);
                break;

            case R.id.nav_upload:
                intent = new Intent(MainActivity.this, UploadsNewsActivity.class);
                break;

            // Unlisted items are only marked checked, and the drawer is closed.
            default:
                navigationView.setCheckedItem(item.getItemId());
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
        }

        if (fragment != null) {
            showFragment(fragment, getString(id), fragmentManager);
            toolbar.setTitle(getString(id));
            navigationView.setCheckedItem(item.getItemId());
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }

        // Reaching here means the selected case set an intent, because every case that breaks
        // without a fragment assigns one.
        startActivity(intent);
        navigationView.setCheckedItem(item.getItemId());
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    public void checkAppVersion() {
        ApiRequestTask requestAppVersion = new ApiRequestTask(MainActivity.this, new StatusCallback() {
            @Override
            public void onStart() {
                // Empty method
            }

            @Override
            public void onResult(String result, String status, String message) {
                // A status of "-1" marks a rejected request. The server's message is then passed
                // on to the error dialog.
                if (!status.equals("-1")) {
                    String versionCode = "";
                    try {
                        versionCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Consent is asked only when no update is flagged or the server value matches
                    // this build's versionCode. Otherwise an update dialog is shown and consent and
                    // online handling are skipped. If the package lookup fails, versionCode stays
                    // "" and the comparison is made against the empty string.
                    if (!AppConfig.updateAvailable || AppConfig.newVersion.equals(versionCode)) {
                        bannerAdManager.requestConsent();
                        utilsHelper.handleOnline();
                    } else {
                        appHelper.showUpdateDialog(AppConfig.updateMessage, false);
                    }

                } else {
                    appHelper.showErrorDialog(getString(R.string.error_unauth_access), message);
                }
            }
        }, appHelper.buildRequest("get_app_details", 0, "", "", "", "", "", "", "", "", "", "", AppConfig.currentUser.getId(), "", null, null));
        // Runs asynchronously, and onResult decides whether consent and online handling happen at
        // all.
        requestAppVersion.execute();
    }

    /**
     * Shows a drawer destination. Home replaces the frame's contents without a back-stack entry,
     * while any other screen is added on top of the hidden Home and recorded on the back stack
     * under its title.
     */
    public void showFragment(Fragment fmt, String tag, FragmentManager fragmentManager) {
        // Pops every back-stack entry at once so every new drawer destination starts from the
        // home fragment, which is then the one showing.
        while (fragmentManager.getBackStackEntryCount() > 0) {
            // The immediate variant pops synchronously, so getFragments below already reflects the
            // state with only Home left. For example, with Favourite stacked, choosing Recent pops
            // Favourite, hides Home and adds Recent, leaving a back stack of one.
            fragmentManager.popBackStackImmediate();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (!tag.equals(getString(R.string.home))) {
            // Hides the last fragment in the manager's list: after the pops above, the one
            // showing. This needs at least one fragment already added, which onCreate ensures by
            // showing Home first.
            transaction.hide(fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1));
            transaction.add(R.id.frame_nav, fmt, tag);
            transaction.addToBackStack(tag);
        } else {
            // Replace removes whatever is in the frame and is not added to the stack, so pressing
            // back from Home leads to the exit dialog.
            transaction.replace(R.id.frame_nav, fmt, tag);
        }

        // The commit is asynchronous, but the title is set right away from the tag.
        transaction.commit();
        getSupportActionBar().setTitle(tag);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump interceptors act on the views this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
