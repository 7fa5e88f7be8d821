/*
 * Builds the home screen and fills it from a single home request. loadHome checks the network and
 * then runs NewsListTask, whose callback swaps the progress bar for either the empty layout or the
 * content. On success the four lists held here are refilled in place and the slider is rebuilt
 * from the trending items. Top stories and slides open the details screen through
 * AppConfig.selectedItem, categories hand the whole list over through AppConfig.categories, and
 * the two headings open a LatestFragment. The retry button in the empty layout runs loadHome
 * again.
 */
package app.categories;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.news.adapters.CategoryHomeAdapter;
import app.news.adapters.NewsHomeAdapter;
import app.news.adapters.TopStoriesAdapter;
import app.news.callback.SectionsCallback;
import app.news.model.Category;
import app.news.model.NewsItem;
import app.news.task.NewsListTask;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.squareup.picasso.Picasso;
import com.torrotec.afriquemedia.MainActivity;
import com.torrotec.afriquemedia.NewsByCat;
import com.torrotec.afriquemedia.NewsDetailsActivity;
import com.torrotec.afriquemedia.R;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.AppHelper;
import com.torrotec.utils.ItemClickListener;
import com.torrotec.utils.SessionManager;

import java.util.ArrayList;

/**
 * The home screen: the sections NewsListTask reads in one get_home request (for the saved
 * categories): trending news in the slider, top stories, latest news and the categories.
 */
public class HomeFragment extends Fragment {

    private AppHelper appHelper;
    private ProgressBar progressBar;
    private View content;
    private LinearLayout emptyLayout;
    private TextView emptyMessage;
    private SliderLayout slider;
    /**
     * These lists are created once and handed to the adapters in onCreateView. They are refilled
     * with clear and addAll and never reassigned, so the adapters keep the same list objects
     * across reloads.
     */
    private ArrayList<NewsItem> latestNews = new ArrayList<>(), trendingNews = new ArrayList<>(), topStories = new ArrayList<>();
    private ArrayList<Category> categories = new ArrayList<>();
    private NewsHomeAdapter latestAdapter;
    private TopStoriesAdapter topAdapter;
    private CategoryHomeAdapter categoryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        appHelper = new AppHelper(getActivity());
        progressBar = rootView.findViewById(R.id.progressBar_home);
        content = rootView.findViewById(R.id.sv_home);
        emptyLayout = rootView.findViewById(R.id.ll_empty);
        emptyMessage = rootView.findViewById(R.id.textView_empty_msg);
        Button retryButton = rootView.findViewById(R.id.button_empty_try);
        slider = rootView.findViewById(R.id.slider_home);
        slider.setCustomAnimation(new DescriptionAnimation());

        RecyclerView topList = rootView.findViewById(R.id.rv_home_top);
        topList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        topAdapter = new TopStoriesAdapter(getActivity(), topStories);
        topList.setAdapter(topAdapter);
        // The position is looked up in topStories when the tap happens, so it indexes the list
        // this adapter was given.
        topList.addOnItemTouchListener(new ItemClickListener(getActivity(), new ItemClickListener.OnItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                openNews(topStories.get(position));
            }
        }));

        RecyclerView latestList = rootView.findViewById(R.id.rv_home_latest);
        latestList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With nested scrolling off, this list does not act as a separate nested scroller inside
        // the home content.
        latestList.setNestedScrollingEnabled(false);
        latestAdapter = new NewsHomeAdapter(getActivity(), latestNews);
        latestList.setAdapter(latestAdapter);

        RecyclerView categoryList = rootView.findViewById(R.id.rv_home_cat);
        categoryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new CategoryHomeAdapter(getActivity(), categories);
        categoryList.setAdapter(categoryAdapter);
        categoryList.addOnItemTouchListener(new ItemClickListener(getActivity(), new ItemClickListener.OnItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // NewsByCat's "pos" is an index into AppConfig.categories.
                AppConfig.categories.clear();
                AppConfig.categories.addAll(categories);
                Intent intent = new Intent(getActivity(), NewsByCat.class);
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        }));

        // Each heading opens the full list for its type, "top" or "latest", and the screen is
        // titled with the given string.
        openListOnTap(rootView.findViewById(R.id.tv_home_top_title), "top", R.string.shell_top_stories);
        openListOnTap(rootView.findViewById(R.id.tv_home_latest_title), "latest", R.string.shell_latest);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry takes the same path as the first load, including the network check.
                loadHome();
            }
        });
        // The first load starts as soon as the views exist, and onStart then hides everything but
        // the progress bar.
        loadHome();
        return rootView;
    }

    /** A tapped heading opens its full list (LatestFragment of the given type) above Home. */
    private void openListOnTap(View heading, final String type, final int title) {
        heading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle arguments = new Bundle();
                arguments.putString("type", type);
                LatestFragment list = new LatestFragment();
                list.setArguments(arguments);
                ((MainActivity) getActivity()).showFragment(list, getString(title), getActivity().getSupportFragmentManager());
            }
        });
    }

    private void openNews(NewsItem item) {
        // The details screen gets the item through AppConfig.selectedItem rather than the intent.
        // Only the "isuser" flag travels as an extra, and it is false here.
        AppConfig.selectedItem = item;
        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
        intent.putExtra("isuser", false);
        startActivity(intent);
    }

    private void loadHome() {
        // Without a network no task is started and the empty layout shows the connection message.
        // The retry button is the only way a later attempt starts from here.
        if (!appHelper.isNetworkAvailable()) {
            showEmpty(getString(R.string.err_internet_not_conn));
            return;
        }
        // The request is built for get_home with the saved category ids from SessionManager and
        // the current user's id. The other arguments are passed as empty strings, zero or null.
        new NewsListTask(new SectionsCallback() {
            @Override
            public void onStart() {
                // Hides both the empty layout from an earlier failure and the old content while
                // the request runs.
                emptyLayout.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(String result, ArrayList<NewsItem> latest, ArrayList<NewsItem> trending, ArrayList<NewsItem> top, ArrayList<Category> sections) {
                // The answer can arrive after the fragment has left its activity, and getString
                // would then throw, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // Any task result other than "1" shows the server message. The old lists are left
                // as they were, hidden behind the empty layout.
                if (!result.equals("1")) {
                    showEmpty(getString(R.string.err_server_no_conn));
                    return;
                }
                // Each section is cleared before addAll, so a reload replaces the items rather
                // than appending to them.
                latestNews.clear();
                latestNews.addAll(latest);
                trendingNews.clear();
                trendingNews.addAll(trending);
                topStories.clear();
                topStories.addAll(top);
                categories.clear();
                categories.addAll(sections);
                // LatestFragment's "top" list.
                AppConfig.topNews = topStories;
                // The slider is built from trendingNews, so it must come after the copies above.
                showSlider();
                latestAdapter.notifyDataSetChanged();
                topAdapter.notifyDataSetChanged();
                categoryAdapter.notifyDataSetChanged();
                content.setVisibility(View.VISIBLE);
            }
        }, appHelper.buildRequest("get_home", 0, "", "", "", "", new SessionManager(getActivity()).getCategoryIds(), "", "", "", "", "",
                AppConfig.currentUser.getId(), "", null, null)).execute();
    }

    private void showSlider() {
        // Old slides are removed first, so a reload or retry does not add the trending items a
        // second time.
        slider.removeAllSliders();
        for (final NewsItem item : trendingNews) {
            // The image is loaded here with the app's Picasso: the library's own loading is built
            // on Picasso 2.5 (Picasso.with, a callback the app's Picasso can't call), so the
            // library gets the app's Picasso and no image of its own to load.
            DefaultSliderView sliderView = new DefaultSliderView(getActivity()) {
                @Override
                public View getView() {
                    // super.getView builds the slide's view. The image is then placed into its
                    // image view and the library's loading bar is hidden, since the placeholder
                    // covers the wait.
                    View view = super.getView();
                    Picasso.get().load(appHelper.getImageUrl(item.getImage(), "slider"))
                            .placeholder(R.drawable.placeholder_news)
                            .into((ImageView) view.findViewById(R.id.daimajia_slider_image));
                    view.findViewById(R.id.loading_bar).setVisibility(View.GONE);
                    return view;
                }
            };
            sliderView.setPicasso(Picasso.get());
            // The loop variable item is final and captured per slide, so each slide opens its own
            // news item.
            sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView view) {
                    openNews(item);
                }
            });
            slider.addSlider(sliderView);
        }
    }

    private void showEmpty(String message) {
        // Used both when there is no network and when a request fails. The progress bar is hidden
        // here because in the first case onResult never runs.
        progressBar.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
        emptyMessage.setText(message);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // The slides' automatic cycling is stopped before the view goes away.
        slider.stopAutoCycle();
        super.onDestroyView();
    }
}
