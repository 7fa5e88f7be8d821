/*
 * Robolectric tests for the settings, terms and About screens. Each settings row is clicked, and
 * the test checks which screen it starts and what extras it passes. The dark mode switch is
 * checked through AppHelper. The terms screen must load its text into a WebView. About is tried
 * three ways: against the test server, against a local HTTP server that refuses the app, and with
 * no network. Globals such as AppConfig.apiUrl and the night mode are changed and then put back
 * for later tests.
 */
package com.torrotec.afriquemedia;

import static com.torrotec.afriquemedia.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import app.news.NewsApiTestBase;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.AppHelper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings (category choice, About, terms, dark mode), the terms screen and About. */
public class SettingsAndAboutTest extends NewsApiTestBase {

    /**
     * Registers Picasso's content provider so that Picasso has a context when these screens load
     * images under Robolectric.
     */
    @Before
    public void picasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Clicks the row and pops the intent it started. Each call consumes one intent, so the taps
     * below are checked in order. If a click starts nothing, this returns null and the caller
     * fails with a NullPointerException.
     */
    private static Intent tap(SettingActivity settings, int row) {
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void settingsOpenTheCategoryChoiceAboutAndTerms() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Intent choice = tap(settings, R.id.tv_setting_categories);
        assertEquals(SelectCategoriesActivity.class.getName(), choice.getComponent().getClassName());
        // The "from" extra carries the settings label, which is the same string the category
        // screen is given when it is opened from Settings.
        assertEquals(settings.getString(R.string.setting), choice.getStringExtra("from"));
        assertEquals(AboutActivity.class.getName(), tap(settings, R.id.tv_setting_about).getComponent().getClassName());
        Intent terms = tap(settings, R.id.tv_setting_terms);
        assertEquals(TermsOfUseActivity.class.getName(), terms.getComponent().getClassName());
        // The default is true, so this passes only if the extra was really put as false, not
        // merely left out.
        assertFalse(terms.getBooleanExtra("isprivacy", true));
        // The default is false here, so a missing extra fails the check.
        assertTrue(tap(settings, R.id.tv_setting_privacy).getBooleanExtra("isprivacy", false));
    }

    @Test
    public void darkModeSwitchChangesWhatTheScreensRead() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Precondition: dark mode starts off, so the next check proves the switch turned it on.
        assertFalse(new AppHelper(settings).isDarkMode());
        try {
            settings.findViewById(R.id.switch_setting_dark).performClick();
            assertTrue(new AppHelper(settings).isDarkMode());
        } finally {
            // The default night mode is process-wide static state; resetting it in finally stops
            // it leaking into later tests.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    @Test
    public void termsShowTheServersText() throws Exception {
        Intent privacy = new Intent(RuntimeEnvironment.getApplication(), TermsOfUseActivity.class).putExtra("isprivacy", true);
        TermsOfUseActivity terms = Robolectric.buildActivity(TermsOfUseActivity.class, privacy).setup().get();
        WebView text = terms.findViewById(R.id.webView_terms);
        // The text is loaded asynchronously, so wait until loadDataWithBaseURL has been called at
        // least once.
        waitFor(() -> shadowOf(text).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("We keep your account details only to run your account."));
    }

    @Test
    public void aboutShowsTheDetailsOnlineAndTheSavedOnesOffline() throws Exception {
        AboutActivity online = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView company = online.findViewById(R.id.textView_about_company);
        // The details arrive from the API after setup, so poll until the company field is filled.
        waitFor(() -> company.getText().length() > 0);
        assertEquals("Torrotec", company.getText().toString());
        assertEquals("Afrique Media", ((TextView) online.findViewById(R.id.textView_about_appname)).getText().toString());

        // a server that refuses the app: the refusal shows, and not the details read before
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 asks for any free port, and it is read back below. The handler answers every path
        // with HTTP 200 and puts the refusal, a success of "-1", inside the JSON body.
        refusing.createContext("/", ex -> {
            byte[] body = "{\"ALL_IN_ONE_NEWS\":[{\"success\":\"-1\",\"MSG\":\"Unauthorised access\"}]}".getBytes(StandardCharsets.UTF_8);
            // The content length is the number of UTF-8 bytes, not the number of characters.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        refusing.start();
        // apiUrl is static and shared, so it is saved here and restored once this part is done.
        String api = AppConfig.apiUrl;
        AppConfig.apiUrl = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/api.php";
        AboutActivity refused = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The refusal shows up as an AlertDialog, so wait for one to be showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // An empty company field shows that the values read by the earlier online screen were not
        // reused.
        assertEquals("", ((TextView) refused.findViewById(R.id.textView_about_company)).getText().toString());
        refusing.stop(0);
        AppConfig.apiUrl = api;

        // Clearing the in-memory settings means the offline values checked below cannot come from
        // AppConfig.settings.
        AppConfig.settings = null;
        Context app = RuntimeEnvironment.getApplication();
        // With no active network info, the app sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AboutActivity offline = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("contact@example.com", ((TextView) offline.findViewById(R.id.textView_about_email)).getText().toString());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.ll_email).getVisibility());
        assertEquals("1.0", ((TextView) offline.findViewById(R.id.textView_about_appversion)).getText().toString());
    }
}
