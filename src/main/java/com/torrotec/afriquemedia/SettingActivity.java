/*
 * Hosts the settings list, where each row starts another screen (category choice, About, terms,
 * privacy policy), and the dark switch changes the app-wide night mode through AppCompatDelegate.
 * Terms and privacy share one screen, told apart by the "isprivacy" extra that openTerms sets.
 */
package com.torrotec.afriquemedia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.torrotec.utils.AppHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Settings: the category choice, dark mode (what AppHelper.isDarkMode reports), About, the terms
 * of use and the privacy policy.
 */
public class SettingActivity extends AppCompatActivity {

    private AppHelper appHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this screen's view inflation through ViewPump, so its
        // interceptors apply to the layout set in onCreate.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The helper takes this activity as its context; applyWindowStyle then tints the status
        // bar with the dark primary colour.
        appHelper = new AppHelper(this);
        appHelper.applyWindowStyle(getWindow());
        Toolbar toolbar = findViewById(R.id.toolbar_setting);
        toolbar.setTitle(getString(R.string.setting));
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose taps arrive as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.tv_setting_categories).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, SelectCategoriesActivity.class);
                // The settings title travels under "from" to mark where the category screen was
                // opened from.
                intent.putExtra("from", getString(R.string.setting));
                startActivity(intent);
            }
        });

        SwitchCompat darkSwitch = findViewById(R.id.switch_setting_dark);
        // The checked state is set before the listener is attached, so setting it does not change
        // the night mode; in follow-system mode the switch shows what the system currently runs.
        darkSwitch.setChecked(appHelper.isDarkMode());
        darkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Recreates the open screens in the chosen mode.
                AppCompatDelegate.setDefaultNightMode(checked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
            }
        });

        findViewById(R.id.tv_setting_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
            }
        });
        findViewById(R.id.tv_setting_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTerms(false);
            }
        });
        findViewById(R.id.tv_setting_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTerms(true);
            }
        });
    }

    /**
     * One screen shows both texts: false gives the terms of use and true the privacy policy, which
     * TermsOfUseActivity reads as its "isprivacy" extra.
     */
    private void openTerms(boolean privacy) {
        Intent intent = new Intent(this, TermsOfUseActivity.class);
        intent.putExtra("isprivacy", privacy);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like Back and counts as handled; other items get the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
