/*
 * Fetches the app details on a background AsyncTask and shows one of their texts, terms of use or
 * privacy policy, in a WebView coloured for the current night mode. onCreate picks the text from
 * the launch extra and starts the request only when a network is up; the task then hands the text
 * to showText or ends in an error toast.
 */
package com.torrotec.afriquemedia;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torrotec.utils.AppConfig;
import com.torrotec.utils.AppHelper;
import com.torrotec.utils.HttpHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * The terms of use, or with extra "isprivacy" true the privacy policy: the text the server's
 * get_app_details holds (app_terms / app_privacy_policy).
 */
public class TermsOfUseActivity extends AppCompatActivity {

    private AppHelper appHelper;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Read once in onCreate; the toolbar title and, in the task, the JSON key both depend on it.
     */
    private boolean isPrivacy;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        appHelper = new AppHelper(this);
        appHelper.applyWindowStyle(getWindow());
        // Without the extra this defaults to false, so the terms of use show.
        isPrivacy = getIntent().getBooleanExtra("isprivacy", false);
        Toolbar toolbar = findViewById(R.id.toolbar_terms);
        toolbar.setTitle(getString(isPrivacy ? R.string.shell_privacy : R.string.shell_terms));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = findViewById(R.id.webView_terms);
        // A transparent background lets the activity's themed background show behind the text in
        // both modes.
        webView.setBackgroundColor(Color.TRANSPARENT);
        progressBar = findViewById(R.id.progressBar_terms);

        if (appHelper.isNetworkAvailable()) {
            // The request is built here on the main thread with page 0 and only the user id
            // filled; the task just posts it.
            new TextTask(appHelper.buildRequest("get_app_details", 0, "", "", "", "", "", "", "", "", "", "",
                    AppConfig.currentUser.getId(), "", null, null)).execute();
        } else {
            appHelper.showToast(getString(R.string.err_internet_not_conn));
        }
    }

    private void showText(String text) {
        // The colour carries !important, so the text stays readable in either mode even where the
        // server's HTML sets its own colour without !important.
        String color = appHelper.isDarkMode() ? "#fff" : "#000";
        webView.loadDataWithBaseURL("blarg://ignored", "<html><head><style> body{color:" + color + " !important;text-align:left}</style></head><body>"
                + text + "</body></html>", "text/html", "utf-8", "");
    }

    /**
     * Fetches the app details and hands the one text this screen shows to showText (null when the
     * call failed).
     */
    private class TextTask extends AsyncTask<String, String, String> {
        private final RequestBody params;

        TextTask(RequestBody params) {
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground; the spinner stays until onPostExecute
            // hides it.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The reply is an object whose ALL_IN_ONE_NEWS array holds the details as its
                // first element. A network error, an unparsable reply, a missing array or key, or
                // an empty array all land in the catch and give null.
                JSONObject details = new JSONObject(HttpHelper.postData(AppConfig.apiUrl, params))
                        .getJSONArray("ALL_IN_ONE_NEWS").getJSONObject(0);
                return details.getString(isPrivacy ? "app_privacy_policy" : "app_terms");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String text) {
            progressBar.setVisibility(View.GONE);
            // Null stands for every kind of failure in doInBackground, so one generic server error
            // is shown and the WebView stays empty.
            if (text == null) {
                appHelper.showToast(getString(R.string.err_server_no_conn));
            } else {
                showText(text);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
