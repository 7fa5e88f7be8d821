/*
 * Lets the user choose which news categories to follow: a "get_category" request fetches the list
 * and a "save_category" request stores the choice. The "from" extra sets the mode. From settings,
 * the screen gets an up arrow, hides skip, and saves then closes. Otherwise it is an onboarding
 * step, where skip or a successful save opens MainActivity. Each load clears categories,
 * showCategories builds a new adapter, and updateEmptyState shows either the list or the empty
 * panel. The comma-separated ID string in SessionManager both stores the choice and feeds
 * restoreSelection, and an empty string means every category is selected.
 */
package com.torrotec.afriquemedia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.news.adapters.SelectCategoryAdapter;
import app.news.callback.CategoriesCallback;
import app.news.callback.TextCallback;
import app.news.model.Category;
import app.news.task.ActionStatusTask;
import app.news.task.GetCategoriesTask;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.AppHelper;
import com.torrotec.utils.SessionManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectCategoriesActivity extends AppCompatActivity {

    RecyclerView categoryList;
    SelectCategoryAdapter categoryAdapter;
    RelativeLayout mainLayout;
    LinearLayout emptyLayout;
    Button nextButton, skipButton;
    TextView emptyMessage;
    /**
     * The positions the adapter reports are indexes into this list. That is why it is cleared in
     * onStart and a new adapter is built after it is refilled.
     */
    ArrayList<Category> categories;
    AppCompatButton retryButton;
    /**
     * errorMessage holds the text for the empty panel and is set before each call to
     * updateEmptyState.
     */
    String fromSource, errorMessage;
    CircularProgressBar progressBar;
    SessionManager sessionPrefs;
    Toolbar toolbar;
    /**
     * ROW direction lays items out left to right and wraps them onto new lines.
     */
    FlexboxLayoutManager layoutManager;
    AppHelper helper;
    ProgressDialog saveDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cat);

        fromSource = getIntent().getStringExtra("from");

        sessionPrefs = new SessionManager(this);

        helper = new AppHelper(this);
        helper.applyWindowStyle(getWindow());

        toolbar = findViewById(R.id.toolbar_select_cat);
        toolbar.setTitle(getString(R.string.select_categories));
        setSupportActionBar(toolbar);

        saveDialog = new ProgressDialog(this);
        saveDialog.setMessage(getString(R.string.loading));

        categories = new ArrayList<>();

        progressBar = findViewById(R.id.progressBar_select_cat);
        mainLayout = findViewById(R.id.rl_main);
        nextButton = findViewById(R.id.button_next);
        skipButton = findViewById(R.id.button_skip);
        emptyLayout = findViewById(R.id.ll_empty);
        emptyMessage = findViewById(R.id.textView_empty_msg);
        retryButton = findViewById(R.id.button_empty_try);
        categoryList = findViewById(R.id.recyclerView_select_cat);

        layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        categoryList.setLayoutManager(layoutManager);
        categoryList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats the whole load, including clearing the list.
                loadCategories();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs the current user's ID, so a guest is sent to LoginActivity instead,
                // and onResume refreshes the button when the user comes back.
                if (AppConfig.isLoggedIn) {
                    String ids = "";

                    // Joins the selected IDs with commas in the order getSelectedPositions returns
                    // them; positions [2, 0] over IDs "3","5","7" give "7,3". With nothing
                    // selected, ids stays "" and is saved that way.
                    if (categoryAdapter.getSelectedCount() > 0) {
                        ids = categories.get(categoryAdapter.getSelectedPositions().get(0)).getId();

                        for (int i = 1; i < categoryAdapter.getSelectedCount(); i++) {
                            ids = ids + "," + categories.get(categoryAdapter.getSelectedPositions().get(i)).getId();
                        }
                    }

                    saveCategories(ids);
                } else {
                    Intent intent = new Intent(SelectCategoriesActivity.this, LoginActivity.class);
                    intent.putExtra("from", "app");
                    startActivity(intent);
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip leaves without saving anything and removes this screen from the back stack.
                Intent intent = new Intent(SelectCategoriesActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Settings mode is applied before loading starts, so the labels and the up arrow are in
        // place when results arrive.
        if (fromSource.equals(getString(R.string.setting))) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            skipButton.setVisibility(View.GONE);
            nextButton.setText(getString(R.string.save));
        }

        loadCategories();

        // Marked as shown as soon as the screen opens, before the load finishes and whatever its
        // result.
        sessionPrefs.setCategorySelectionShown(Boolean.TRUE);
    }

    /**
     * Called from onResume and after loading. On the onboarding path when logged in it also
     * reapplies the saved selection.
     */
    private void updateButtonText(){
        if (nextButton != null) {
            if (AppConfig.isLoggedIn) {
                // Logged-in users on the onboarding path get Next and have their saved choice
                // reapplied. From settings the label is Save, and guests see Login because the
                // button then leads to LoginActivity.
                if (!fromSource.equals(getString(R.string.setting))) {
                    nextButton.setText(getString(R.string.next));
                    restoreSelection();
                } else {
                    nextButton.setText(getString(R.string.save));
                }
            } else {
                nextButton.setText(getString(R.string.login));
            }
        }
    }

    private void loadCategories() {
        if (helper.isNetworkAvailable()) {

            new GetCategoriesTask(new CategoriesCallback() {
                @Override
                public void onResult(String result, String status, String message, ArrayList<Category> list) {
                    // Any result other than "1" leaves the list empty and shows the server error
                    // in the empty panel.
                    if (result.equals("1")) {

                        // "-1" in status means access was refused; the list stays empty, so the
                        // empty state shows the server error.
                        if (!status.equals("-1")) {
                            categories.addAll(list);
                            // This message only appears if the server returned an empty list,
                            // because updateEmptyState shows it only when categories is empty.
                            errorMessage = getString(R.string.no_cat_found);
                            // Runs before showCategories, so any selection it restores goes to the
                            // previous adapter, or is skipped when there is none; updateEmptyState
                            // reapplies it on the new adapter.
                            updateButtonText();
                        } else {
                            errorMessage = getString(R.string.err_server_no_conn);
                            helper.showErrorDialog(getString(R.string.error_unauth_access), message);
                        }
                    } else {
                        errorMessage = getString(R.string.err_server_no_conn);
                    }
                    // Runs on every outcome, so the progress bar is hidden and either the list or
                    // the empty panel appears.
                    showCategories();
                }

                @Override
                public void onStart() {
                    // Clearing here, before the reply arrives, keeps a retry from appending a
                    // second copy of the list.
                    categories.clear();

                    emptyLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }, helper.buildRequest("get_category", 0, "", "", "", "", "", "", "", "", "", "", "", "", null, null)).execute();
        } else {
            // Without a network the list is not cleared, so anything loaded earlier stays visible,
            // and the message shows only when the list is empty.
            errorMessage = getString(R.string.err_internet_not_conn);
            updateEmptyState();
        }
    }

    private void saveCategories(final String categoryIds) {
        if (helper.isNetworkAvailable()) {

            new ActionStatusTask(new TextCallback() {
                @Override
                public void onResult(String success, String suc, String message) {
                    saveDialog.dismiss();

                    if (success.equals("1")) {
                        // showCategories and restoreSelection read this string next time, and an
                        // empty one makes the next visit select every category.
                        sessionPrefs.setCategoryIds(categoryIds);

                        if (fromSource.equals(getString(R.string.setting))) {
                            Toast.makeText(SelectCategoriesActivity.this, message, Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(SelectCategoriesActivity.this, MainActivity.class);
                            startActivity(intent);
                        }

                        // Runs in both modes: from settings the user goes back to the previous
                        // screen, and on the onboarding path MainActivity replaces this one.
                        finish();
                    } else {
                        // A failed save keeps the dialog closed and the screen open, and says so.
                        errorMessage = getString(R.string.err_server_no_conn);
                        Toast.makeText(SelectCategoriesActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onStart() {
                    saveDialog.show();
                }
            }, helper.buildRequest("save_category", 0, "", "", "", "", categoryIds, "", "", "", "", "", AppConfig.currentUser.getId(), "", null, null)).execute();
        } else {
            // When categories are loaded, updateEmptyState keeps the list and reapplies the saved
            // selection, so the no-internet message appears only if the list is empty.
            errorMessage = getString(R.string.err_internet_not_conn);
            updateEmptyState();
        }
    }

    private void showCategories() {
        // A new adapter is built on every load, which drops the earlier selection state until
        // defaults or saved IDs are applied.
        categoryAdapter = new SelectCategoryAdapter(SelectCategoriesActivity.this, categories);
        categoryList.setAdapter(categoryAdapter);

        // nothing saved yet: everything is selected by default
        if (sessionPrefs.getCategoryIds().equals("")) {
            categoryAdapter.selectAll();
        }

        updateEmptyState();
    }

    public void updateEmptyState() {
        progressBar.setVisibility(View.GONE);
        // A non-empty list shows the list and reapplies the saved IDs. An empty list shows
        // errorMessage, which the caller set to match the reason.
        if (categories.size() > 0) {
            mainLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            restoreSelection();
        } else {
            emptyMessage.setText(errorMessage);
            mainLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    public void restoreSelection() {
        if (!sessionPrefs.getCategoryIds().equals("")) {
            if (categoryAdapter != null) {
                // String.split drops trailing empty pieces, so "3,7," gives ["3","7"]. Only a
                // value made entirely of commas gives an empty list, and that falls through to
                // selectAll.
                List<String> items = Arrays.asList(sessionPrefs.getCategoryIds().split(","));

                if (items.size() > 0) {
                    // Cleared first, so restoring replaces the select-all default instead of
                    // adding to it.
                    categoryAdapter.clearSelection();

                    // IDs are matched as exact strings: saved "3,7" over IDs "1","3","5","7"
                    // selects positions 1 and 3, and saved IDs no longer in the list are ignored.
                    for (int i = 0; i < categories.size(); i++) {
                        if (items.contains(categories.get(i).getId())) {
                            categoryAdapter.selectItem(i);
                        }
                    }
                } else {
                    categoryAdapter.selectAll();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow, enabled only in settings mode, acts like Back, and super still runs
        // afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Button text depends on the login and on the source, so it is refreshed each time
        // the screen returns.
        updateButtonText();
        super.onResume();
    }
}
