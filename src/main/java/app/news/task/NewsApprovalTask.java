/*
 * Fetches a page of news items with their approval state from the API on a worker thread and hands
 * them to a paging listener with a status, a message and a total count. Each element of the
 * ALL_IN_ONE_NEWS array is either a news record or, when it carries a success key, a status
 * record, and one response can mix both kinds. onPostExecute delivers the list even when parsing
 * failed, so the list may be partial when the result is "0".
 */
package app.news.task;

import android.os.AsyncTask;

import app.news.callback.PageCallback;
import app.news.model.NewsItem;

import com.torrotec.utils.AppConfig;
import com.torrotec.utils.HttpHelper;

import okhttp3.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsApprovalTask extends AsyncTask<String, String, String> {

    private PageCallback listener;
    private ArrayList<NewsItem> newsItems = new ArrayList<>();
    private String status = "0";
    private String message = "";
    /**
     * Set from total_news on every news record, so the last record parsed wins; it stays 0 when no
     * news records arrive.
     */
    private int totalNews = 0;
    private RequestBody params;

    public NewsApprovalTask(PageCallback listener, RequestBody params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();

        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String string = HttpHelper.postData(AppConfig.apiUrl, this.params);
            JSONObject jSON = new JSONObject(string);
            JSONArray jArray = jSON.getJSONArray("ALL_IN_ONE_NEWS");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                // An element counts as news only when it lacks success. Any missing news key
                // throws and aborts the loop with "0", while items already added stay in the list.
                if (!json.has("success")) {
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
                    // getBoolean accepts only a JSON boolean or the strings true/false; any other
                    // value throws and ends the parse.
                    Boolean is_favourite = json.getBoolean("is_favourite");
                    totalNews = json.getInt("total_news");
                    String share_link = json.getString("share_link");
                    NewsItem item = new NewsItem(id, cat_id, category_name, news_type, news_heading, news_description, news_video_id, news_video_url,
                            news_date, news_featured_image, news_featured_thumb, total_views, share_link, is_favourite, null);
                    // is_approved is optional: "1" approved, "0" pending.
                    if (json.has("is_approved")) {
                        item.setApproved(json.getString("is_approved").equals("1"));
                    }
                    newsItems.add(item);
                } else {
                    status = json.getString("success");
                    message = json.getString("MSG");
                }
            }

            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread. Result "1" only means the response parsed; status carries the
        // server's own flag.
        listener.onResult(result, status, message, newsItems, totalNews);
        super.onPostExecute(result);
    }
}
