/*
 * Posts a comment in the background and reports to an ItemCallback the task result, the server's
 * status and message, and the comment the server returned. Its static parseComment turns one
 * comment entry into a NewsLink and is also used by GetCommentsTask.
 */
package app.news.task;

import android.os.AsyncTask;

import app.news.callback.ItemCallback;
import app.news.model.NewsLink;

import com.torrotec.utils.AppConfig;
import com.torrotec.utils.HttpHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * user_comment: reports the server's status and message and, when accepted, the new comment.
 */
public class PostCommentTask extends AsyncTask<String, String, String> {

    /**
     * Starts at "0", so an answer with no entries reports a refusal.
     */
    private String status = "0";
    private ItemCallback listener;
    private String message = "";
    /**
     * Stays null unless an entry has status "1".
     */
    private NewsLink comment;
    private RequestBody params;

    public PostCommentTask(ItemCallback listener, RequestBody params) {
        this.listener = listener;
        this.params = params;
    }

    /**
     * A comment entry in the order NewsLoadTask builds it.
     */
    static NewsLink parseComment(JSONObject jinfo) throws JSONException {
        // Every key is required, since getString throws JSONException when one is missing and the
        // callers turn that into a "0" result. Note that the constructor takes the comment text
        // before the profile, not in the order the fields are read.
        String comment_id = jinfo.getString("comment_id");
        String user_id = jinfo.getString("user_id");
        String user_name = jinfo.getString("user_name");
        String user_email = jinfo.getString("user_email");
        String user_profile = jinfo.getString("user_profile");
        String comment_text = jinfo.getString("comment_text");
        String comment_on = jinfo.getString("comment_on");
        return new NewsLink(comment_id, user_id, user_name, user_email, comment_text, user_profile, comment_on);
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
                // Each entry must carry success and MSG. When there are several entries, the last
                // one's values are reported.
                status = json.getString("success");
                message = json.getString("MSG");
                if (status.equals("1")) {
                    comment = parseComment(json);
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
        listener.onResult(result, status, message, comment);
        super.onPostExecute(result);
    }
}
