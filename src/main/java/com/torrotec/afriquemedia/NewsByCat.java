package com.torrotec.afriquemedia;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.categories.NewsByCategoryFragment;
import app.news.adapters.CategoryNewsByAdapter;

import com.torrotec.utils.AppConfig;
import com.torrotec.utils.ItemClickListener;

/**
 * The news of each category in AppConfig.categories, a page per category (NewsByCategoryFragment,
 * which loads when its page becomes visible), opened at the category of the "pos" extra. The strip
 * above the pages marks the current category; a tap on it turns to that page.
 */
public class NewsByCat extends AppCompatActivity {

    private CategoryNewsByAdapter stripAdapter;
    private RecyclerView strip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_by_cat);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_newsbycat));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final ViewPager pager = findViewById(R.id.viewPager_newsbycat);
        strip = findViewById(R.id.rv_newsbycat_cat);
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The strip and the pager both read AppConfig.categories, so a position in one is the same
        // category in the other.
        stripAdapter = new CategoryNewsByAdapter(this, AppConfig.categories);
        strip.setAdapter(stripAdapter);
        strip.addOnItemTouchListener(new ItemClickListener(this, new ItemClickListener.OnItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // ViewPager reports onPageSelected only when the page actually changes. Tapping
                // the current category leaves the strip and title as they are.
                pager.setCurrentItem(position);
            }
        }));

        // With this behaviour the current page alone is told it is visible (setUserVisibleHint),
        // which is when NewsByCategoryFragment loads.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                // Each page is built for its index into AppConfig.categories.
                return new NewsByCategoryFragment().newInstance(position);
            }

            @Override
            public int getCount() {
                return AppConfig.categories.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCategory(position);
            }
        });

        int pos = getIntent().getIntExtra("pos", 0);
        // pos defaults to 0 and must be below categories.size(), or showCategory's get() throws.
        // The jump is not animated.
        pager.setCurrentItem(pos, false);
        // This is called directly because selecting the page that is already current (0 at first)
        // fires no onPageSelected.
        showCategory(pos);
    }

    private void showCategory(int position) {
        stripAdapter.setSelectedPosition(position);
        strip.smoothScrollToPosition(position);
        // The title follows the selected page or strip item.
        setTitle(AppConfig.categories.get(position).getName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes this screen instead of going through onBackPressed.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
