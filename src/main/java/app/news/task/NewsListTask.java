/*
 * Loads the home feed in one API call and splits it into four lists: latest news, trending news,
 * top stories and categories. The response root holds an ALL_IN_ONE_NEWS object whose section
 * arrays are read in a fixed order through nested try blocks, so a failure in any section skips
 * every section after it. Only full success of all four sections returns "1"; every error path
 * returns "0". onPostExecute hands all four lists to the listener either way, so on "0" the
 * earlier lists may be filled while later ones are empty or partial.
 */
package app.news.task;

import android.os.AsyncTask;

import app.news.callback.SectionsCallback;
import app.news.model.Category;
import app.news.model.NewsItem;

import com.torrotec.utils.AppConfig;
import com.torrotec.utils.HttpHelper;

import okhttp3.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListTask extends AsyncTask<String, String, String> {

    private SectionsCallback listener;

    /**
     * Filled from the section keyed by AppConfig.latestNews. The next two lists come from the
     * AppConfig.trendingNews and AppConfig.topStory sections, and categories comes from the
     * category array.
     */
    private ArrayList<NewsItem> newsItems = new ArrayList<>();

    private ArrayList<NewsItem> secondaryNews = new ArrayList<>();
    private ArrayList<NewsItem> extraNews = new ArrayList<>();
    private ArrayList<Category> categories = new ArrayList<>();
    private RequestBody params;

    public NewsListTask(SectionsCallback listener, RequestBody params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground starts the request.
        listener.onStart();

        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String string = HttpHelper.postData(AppConfig.apiUrl, this.params);
            JSONObject jSON = new JSONObject(string);
            // Here ALL_IN_ONE_NEWS must be an object rather than an array; if it is an array or
            // missing, getJSONObject throws and the outer catch returns "0" with all lists empty.
            JSONObject newData = jSON.getJSONObject("ALL_IN_ONE_NEWS");
            // Populate latest news
            try {
                // A missing or non-array latest section throws here and returns "0" before any
                // list is touched.
                JSONArray jArray = newData.getJSONArray(AppConfig.latestNews);
                for (int i = 0; i < jArray.length(); i++) {
                    // A bad item does not skip just that item. The catch returns "0" at once, so
                    // the remaining latest items and every later section are never read.
                    try {
                        JSONObject json = jArray.getJSONObject(i);
                        String id = json.getString("id");
                        String cat_id = json.getString("cat_id");
                        String category_name = json.getString("category_name");
                        String news_type = json.getString("news_type");
                        String news_heading = json.getString("news_heading");
                        String news_description = json.getString("news_description");
                        String news_video_id = json.getString("news_video_id");
                        String news_video_url = json.getString("news_video_url");
                        String news_date = json.getString("news_date");
                        String news_featured_image = json.getString("news_featured_image");
                        String news_featured_thumb = json.getString("news_featured_thumb");
                        String total_views = json.getString("total_views");
                        // getBoolean throws unless is_favourite is a JSON boolean or the string
                        // true or false, which also ends the task with "0".
                        Boolean is_favourite = json.getBoolean("is_favourite");
                        String share_link = json.getString("share_link");

                        NewsItem item = new NewsItem(id, cat_id, category_name, news_type, news_heading, news_description, news_video_id, news_video_url,
                                news_date, news_featured_image, news_featured_thumb, total_views, share_link, is_favourite, null);
                        newsItems.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "0";
                    }
                }

                try {
                    // Read only after every latest item parsed. A missing trending key throws into
                    // the catch that returns "0", leaving newsItems full and the other three lists
                    // empty.
                    JSONArray jAry = newData.getJSONArray(AppConfig.trendingNews);
                    for (int i = 0; i < jAry.length(); i++) {
                        try {
                            JSONObject json = jAry.getJSONObject(i);
                            String id = json.getString("id");
                            String cat_id = json.getString("cat_id");
                            String category_name = json.getString("category_name");
                            String news_type = json.getString("news_type");
                            String news_heading = json.getString("news_heading");
                            String news_description = json.getString("news_description");
                            String news_video_id = json.getString("news_video_id");
                            String news_video_url = json.getString("news_video_url");
                            String news_date = json.getString("news_date");
                            String news_featured_image = json.getString("news_featured_image");
                            String news_featured_thumb = json.getString("news_featured_thumb");
                            String total_views = json.getString("total_views");
                            Boolean is_favourite = json.getBoolean("is_favourite");
                            String share_link = json.getString("share_link");

                            NewsItem item = new NewsItem(id, cat_id, category_name, news_type, news_heading, news_description, news_video_id, news_video_url,
                                    news_date, news_featured_image, news_featured_thumb, total_views, share_link, is_favourite, null);
                            secondaryNews.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return "0";
                        }
                    }

                    try {
                        // Top stories are read only after the trending section finished, and their
                        // items need the same fields as the other news sections.
                        JSONArray dta = newData.getJSONArray(AppConfig.topStory);
                        for (int s = 0; s < dta.length(); s++) {
                            try {
                                JSONObject object = dta.getJSONObject(s);
                                String id = object.getString("id");
                                String cat_id = object.getString("cat_id");
                                String gategory_name = object.getString("category_name");
                                String news_type = object.getString("news_type");
                                String news_heading = object.getString("news_heading");
                                String news_description = object.getString("news_description");
                                String news_video_id = object.getString("news_video_id");
                                String news_video_url = object.getString("news_video_url");
                                String news_date = object.getString("news_date");
                                String news_featured_image = object.getString("news_featured_image");
                                String news_featured_thumb = object.getString("news_featured_thumb");
                                String total_views = object.getString("total_views");
                                Boolean is_favourite = object.getBoolean("is_favourite");
                                String share_link = object.getString("share_link");

                                NewsItem item = new NewsItem(id, cat_id, gategory_name, news_type, news_heading, news_description, news_video_id, news_video_url,
                                        news_date, news_featured_image, news_featured_thumb, total_views, share_link, is_favourite, null);
                                extraNews.add(item);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return "0";
                            }
                        }

                        // The category key is a literal, unlike the three news section keys. Its
                        // lookup sits inside the top-story try, so a missing category array is
                        // caught by that block's catch and returns "0".
                        JSONArray jsonArray = newData.getJSONArray("category");
                        for (int s = 0; s < jsonArray.length(); s++) {
                            try {
                                JSONObject object = jsonArray.getJSONObject(s);
                                // Categories carry their id under cid rather than id and have only
                                // four string fields, all of them required.
                                String cId = object.getString("cid");
                                String catName = object.getString("category_name");
                                String catImage = object.getString("category_image");
                                String catImageThumb = object.getString("category_image_thumb");
                                Category category = new Category(cId, catName, catImage, catImageThumb);
                                categories.add(category);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return "0";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "0";
                    }
                    // The only path that returns "1". It is reached only after the latest,
                    // trending, top-story and category sections all parsed without an exception.
                    return "1";
                } catch (Exception e) {
                    e.printStackTrace();
                    return "0";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread with all four lists whatever the result; the lists are known to be
        // complete only when result is "1".
        listener.onResult(result, newsItems, secondaryNews, extraNews, categories);
        super.onPostExecute(result);
    }
}
