/*
 * Fetches one news article's details in the background by posting a request body to the app's API
 * URL and parsing the "ALL_IN_ONE_NEWS" array. Every entry in that array contributes gallery
 * attachments, comments and, when present, related news to shared lists, while only the first
 * entry supplies the article's own fields. The result flag, the article, the comment list and the
 * related-news list are handed together to the DetailsCallback on the UI thread, after onStart was
 * called before the request.
 */
package app.news.task;

import android.os.AsyncTask;

import app.news.callback.DetailsCallback;
import app.news.model.Attachment;
import app.news.model.NewsItem;
import app.news.model.NewsLink;

import com.torrotec.utils.AppConfig;
import com.torrotec.utils.HttpHelper;

import okhttp3.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsLoadTask extends AsyncTask<String, String, String> {
    private DetailsCallback listener;
    /**
     * Filled during doInBackground and passed to the callback even when parsing fails midway, so
     * they can be partly filled.
     */
    private ArrayList<NewsLink> comments;
    private ArrayList<NewsItem> relatedNews;
    /**
     * Assigned only as the last parsing step, so it stays null whenever any earlier step throws.
     */
    private NewsItem newsDetail;
    private RequestBody request;

    public NewsLoadTask(DetailsCallback listener, RequestBody request) {
        this.comments = new ArrayList<>();
        this.relatedNews = new ArrayList<>();
        this.listener = listener;
        this.request = request;
    }

    @Override
    protected String doInBackground(String... args) {
        try {

            String result = HttpHelper.postData(AppConfig.apiUrl, request);
            JSONObject jsonObj = new JSONObject(result);


            JSONArray json2Arr = jsonObj.getJSONArray("ALL_IN_ONE_NEWS");
            // Shared across all entries: images from every entry end up attached to the article
            // built from the first entry.
            ArrayList<Attachment> attachments = new ArrayList<>();
            for (int j = 0; j < json2Arr.length(); j++) {

                JSONObject post = json2Arr.getJSONObject(j);
                // Read outside the inner try, so an entry without "galley_image" aborts the whole
                // task through the outer catch.
                JSONArray galerieImgs = post.getJSONArray("galley_image");

                if(galerieImgs.length() > 0) {
                   
                    // A bad gallery element stops only this loop; images added before it are kept
                    // and parsing continues with comments.
                    try {
                        for (int i = 0; i < galerieImgs.length(); i++) {

                            JSONObject jinfo = galerieImgs.getJSONObject(i);

                            String image_id = jinfo.getString("image_id");
                            String image_name =  jinfo.getString("image_name");
                            attachments.add(new Attachment(image_id, image_name));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

               
                // Also read outside the inner try, so an entry without "user_comments" fails the
                // whole task, while a malformed comment only ends this loop.
                JSONArray comments_arr = post.getJSONArray("user_comments");
                if (comments_arr.length() > 0) {
                    try {
                        for (int i = 0; i < comments_arr.length(); i++) {

                            JSONObject jinfo = comments_arr.getJSONObject(i);
                            String comment_id = jinfo.getString("comment_id");
                            String user_id = jinfo.getString("user_id");
                            String user_name = jinfo.getString("user_name");
                            String user_email = jinfo.getString("user_email");
                            String user_profile = jinfo.getString("user_profile");
                            String comment_text = jinfo.getString("comment_text");
                            String comment_on = jinfo.getString("comment_on");
                            NewsLink link = new NewsLink(comment_id, user_id, user_name, user_email, comment_text, user_profile, comment_on);
                            comments.add(link);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                   }

                // Unlike gallery images and comments, related news is optional and checked with
                // has, so entries without it parse normally.
                if(post.has("relative_news")){
                    JSONArray relativeNews = post.getJSONArray("relative_news");
                    try {
                        for (int i = 0; i < relativeNews.length(); i++) {

                            JSONObject jinfo = relativeNews.getJSONObject(i);
                            String id = jinfo.getString("id");
                            String cat_id = jinfo.getString("cat_id");
                            String category_name = jinfo.getString("category_name");
                            String news_type = jinfo.getString("news_type");
                            String news_heading = jinfo.getString("news_heading");
                            String news_description = jinfo.getString("news_description");
                            String news_video_id = jinfo.getString("news_video_id");
                            String news_video_url = jinfo.getString("news_video_url");
                            String news_date = jinfo.getString("news_date");
                            String news_featured_image = jinfo.getString("news_featured_image");
                            String news_featured_thumb = jinfo.getString("news_featured_thumb");
                            String total_views = jinfo.getString("total_views");
                            Boolean is_favourite = jinfo.getBoolean("is_favourite");
                            String share_link = jinfo.getString("share_link");
                            NewsItem item = new NewsItem(id, cat_id, category_name, news_type, news_heading, news_description, news_video_id,
                                            news_video_url, news_date, news_featured_image, news_featured_thumb, total_views,
                                            share_link, is_favourite, null);
                            relatedNews.add(item);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // An empty array throws here, so the task returns "0" with a null article and empty
            // lists.
            JSONObject post = json2Arr.getJSONObject(0);

            String id = post.getString("id");
            String cat_id = post.getString("cat_id");
            String category_name = post.getString("category_name");
            String news_type = post.getString("news_type");
            String news_heading = post.getString("news_heading");
            String news_description = post.getString("news_description");
            String news_video_id = post.getString("news_video_id");
            String news_video_url = post.getString("news_video_url");
            String news_date = post.getString("news_date");
            String news_featured_image = post.getString("news_featured_image");
            String news_featured_thumb = post.getString("news_featured_thumb");
            String total_views = post.getString("total_views");
            Boolean is_favourite = post.getBoolean("is_favourite");
            String share_link = post.getString("share_link");
            newsDetail = new NewsItem(id, cat_id, category_name, news_type, news_heading, news_description, news_video_id, 
                                    news_video_url, news_date, news_featured_image, news_featured_thumb,total_views,
                                    share_link, is_favourite, attachments);

            return "1";

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any exception outside the inner loops; the callback then gets "0" along
        // with whatever the lists held at that point.
        return "0";

    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread with the result of doInBackground, so the callback can update
        // views directly.
        listener.onResult(result, newsDetail, comments, relatedNews);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }
}
