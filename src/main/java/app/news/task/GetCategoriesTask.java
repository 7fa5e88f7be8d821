/*
 * Runs one category request in the background and hands the outcome to a CategoriesCallback.
 * onStart is called before the request, then onResult gets the task result, the server status and
 * message, and the parsed categories. The task result is "1" when the answer parsed and "0" on any
 * exception. On failure, the categories parsed before the exception are still passed on.
 */
package app.news.task;

import android.os.AsyncTask;

import app.news.callback.CategoriesCallback;
import app.news.model.Category;

import com.torrotec.utils.AppConfig;
import com.torrotec.utils.HttpHelper;

import okhttp3.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * get_category: the category list; an entry with a "success" key carries status and MSG instead
 * (a refused call answers "-1").
 */
public class GetCategoriesTask extends AsyncTask<String, String, String> {

    private CategoriesCallback listener;
    /**
     * Filled in doInBackground and handed to the callback as it stands. It is empty when the
     * answer has no category entries.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    /**
     * A plain category list has no status entry and counts as granted.
     */
    private String status = "1";
    /**
     * Stays empty unless a status entry arrives.
     */
    private String message = "";
    private RequestBody params;

    public GetCategoriesTask(CategoriesCallback listener, RequestBody params) {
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
            // Status entries and category entries may share one array. A later status entry
            // overwrites the status and message of an earlier one.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                if (json.has("success")) {
                    status = json.getString("success");
                    message = json.getString("MSG");
                } else {
                    // Every key is required, since getString throws when one is missing and that
                    // turns the result into "0".
                    String cId = json.getString("cid");
                    String catName = json.getString("category_name");
                    String catImage = json.getString("category_image");
                    String catImageThumb = json.getString("category_image_thumb");
                    categories.add(new Category(cId, catName, catImage, catImageThumb));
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
        listener.onResult(result, status, message, categories);
        super.onPostExecute(result);
    }
}
