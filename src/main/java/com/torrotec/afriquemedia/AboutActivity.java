/*
 * Shows an about screen with the app's name, logo, version, company, contact, email, website and
 * an HTML description. When the network is available, onCreate calls fetchAppDetails, which sends
 * a "get_app_details" request through ApiRequestTask. On an accepted reply, loadAppDetails copies
 * the values from AppConfig.settings into fields, showAppDetails puts them into the views, and
 * connectivityHelper.saveSettings runs. Offline, the same load-then-show pair runs only when
 * connectivityHelper.loadSettings() returns true. showAppDetails reads the fields that
 * loadAppDetails fills, so the two are always called in that order.
 */
package com.torrotec.afriquemedia;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.news.callback.StatusCallback;
import app.news.task.ApiRequestTask;

import com.squareup.picasso.Picasso;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.AppHelper;
import com.torrotec.utils.ConnectivityHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class AboutActivity extends AppCompatActivity {

    private AppHelper appHelper;
    private ConnectivityHelper connectivityHelper;
    /**
     * Copies of the AppConfig.settings values, set only by loadAppDetails; showAppDetails calls
     * trim() on each of them.
     */
    private String contact, company, email, website, version, appname, appImage, description;
    private ProgressDialog progressDialog;
    /**
     * Each card is switched to VISIBLE only when its value is non-blank; any other visibility
     * comes from the layout.
     */
    private CardView emailCard, websiteCard, companyCard, contactCard;
    private TextView appName, companyText, websiteText, contactText, emailText, versionText;
    private ImageView logoImage;
    private WebView descriptionWebView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every context this screen runs on is first wrapped by ViewPump, so views inflate
        // through it.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        connectivityHelper = new ConnectivityHelper(this);
        appHelper = new AppHelper(this);
        appHelper.applyWindowStyle(getWindow());
        Toolbar toolbar = findViewById(R.id.toolbar_about);
        toolbar.setTitle(getString(R.string.about));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Shown from the fetch callback's onStart and dismissed in onResult; it is not cancelable,
        // so the screen stays blocked until the reply arrives.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        descriptionWebView = findViewById(R.id.webView);
        // The description web view renders HTML taken from the settings, with JavaScript turned
        // on.
        descriptionWebView.getSettings().setJavaScriptEnabled(true);
        appName = findViewById(R.id.textView_about_appname);
        emailText = findViewById(R.id.textView_about_email);
        websiteText = findViewById(R.id.textView_about_site);
        companyText = findViewById(R.id.textView_about_company);
        contactText = findViewById(R.id.textView_about_contact);
        versionText = findViewById(R.id.textView_about_appversion);
        logoImage = findViewById(R.id.imageView_about_logo);
        appName.setTypeface(appHelper.getTypeface());
        emailCard = findViewById(R.id.ll_email);
        websiteCard = findViewById(R.id.ll_website);
        contactCard = findViewById(R.id.ll_contact);
        companyCard = findViewById(R.id.ll_company);
        // The boolean returned here is discarded; the offline branch below calls loadSettings
        // again and uses its result to decide whether stored details can be shown.
        connectivityHelper.loadSettings();
        // If the device is offline and loadSettings returns false, neither branch runs, so the
        // views keep their layout defaults.
        if (appHelper.isNetworkAvailable()) {
            fetchAppDetails();
        } else if (connectivityHelper.loadSettings()) {
            loadAppDetails();
            showAppDetails();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Sends the request asynchronously, and the callback decides whether the screen is filled;
     * nothing is shown until onResult runs.
     */
    public void fetchAppDetails() {
        final StatusCallback callback = new StatusCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onResult(String result, String status, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The details are loaded, shown and saved once, and only when access is granted.
                if (result.equals("1")) {
                    // A status of "-1" means access was refused, so the server's msg goes into an
                    // error dialog and nothing is loaded or saved.
                    if (!status.equals("-1")) {
                        loadAppDetails();
                        showAppDetails();
                        connectivityHelper.saveSettings();
                    } else {
                        appHelper.showErrorDialog(getString(R.string.error_unauth_access), msg);
                    }
                }
            }
        };
        // Builds the request with page 0 and the current user's id, leaving the unused string
        // parameters blank; AppConfig.currentUser must already be set.
        ApiRequestTask apiRequest = new ApiRequestTask(this, callback, appHelper.buildRequest("get_app_details", 0, "", "", "", "", "", "", "", "", "", "", AppConfig.currentUser.getId(), "", null, null));
        apiRequest.execute();
    }

    /**
     * A value that is blank after trim leaves its card as the layout set it; for example, an email
     * of "  " is never shown. The version text is overwritten only when the value is non-blank.
     */
    public void showAppDetails() {
        appName.setText(appname);
        if (!email.trim().isEmpty()) {
            emailCard.setVisibility(View.VISIBLE);
            emailText.setText(email);
        }
        if (!website.trim().isEmpty()) {
            websiteCard.setVisibility(View.VISIBLE);
            websiteText.setText(website);
        }
        if (!company.trim().isEmpty()) {
            companyCard.setVisibility(View.VISIBLE);
            companyText.setText(company);
        }
        if (!contact.trim().isEmpty()) {
            contactCard.setVisibility(View.VISIBLE);
            contactText.setText(contact);
        }
        if (!version.trim().isEmpty()) {
            versionText.setText(version);
        }
        // A blank logo URL hides the image; otherwise Picasso loads it asynchronously into
        // logoImage.
        if (appImage.trim().isEmpty()) {
            logoImage.setVisibility(View.GONE);
        } else {
            Picasso.get().load(appImage)
                    .into(logoImage);
        }

        // The description is wrapped in a page whose body text colour is white in dark mode and
        // black otherwise, so it stays readable on the transparent background; !important keeps
        // non-important colour rules inside the description from overriding it.
        String summary;
        if (appHelper.isDarkMode()) {
            summary = "<html><head><style> body{color:#fff !important;text-align:left}</style></head><body>" + description + "</body></html>";
        } else {
            summary = "<html><head><style> body{color:#000 !important;text-align:left}</style></head><body>" + description + "</body></html>";

        }

        // Transparent, so the activity background shows through behind the HTML.
        descriptionWebView.setBackgroundColor(Color.TRANSPARENT);
        // Below API 21 the HTML goes through loadData; from API 21 on it uses loadDataWithBaseURL
        // with a fixed base URL and an empty history URL.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            descriptionWebView.loadData(summary, "text/html", "utf-8");
        } else {
            descriptionWebView.loadDataWithBaseURL("blarg://ignored", summary, "text/html", "utf-8", "");
        }
    }

    /**
     * Reads all eight values from AppConfig.settings in one pass, so the screen reflects whatever
     * the settings hold at the moment it is called.
     */
    private void loadAppDetails() {
        appname = AppConfig.settings.getAppName();
        appImage = AppConfig.settings.getAppLogo();
        description = AppConfig.settings.getAppDescription();
        version = AppConfig.settings.getAppVersion();
        company = AppConfig.settings.getCompany();
        contact = AppConfig.settings.getContact();
        email = AppConfig.settings.getEmail();
        website = AppConfig.settings.getWebsite();
    }
}
