/*
 * Sends a comment-removal request off the main thread and reports the outcome to a DetailCallback
 * on the main thread. onPreExecute signals the start. doInBackground posts the prepared body and
 * copies each entry of the reply's ALL_IN_ONE_NEWS array into the status, message and next-comment
 * fields. onPostExecute hands those fields to the listener together with "1" or "0".
 */
package app.news.task;

import android.os.AsyncTask;

import app.news.callback.DetailCallback;
import app.news.model.NewsLink;

import com.torrotec.utils.AppConfig;
import com.torrotec.utils.HttpHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * remove_comment: reports the server's status and message and the next comment on that news,
 * null when none remain.
 */
public class RemoveCommentTask extends AsyncTask<String, String, String> {

    /**
     * Starts at "0", so an empty array or an early failure reports the removal as not done.
     */
    private String status = "0";
    private DetailCallback listener;
    private String message = "";
    private NewsLink nextComment;
    private RequestBody params;

    public RemoveCommentTask(DetailCallback listener, RequestBody params) {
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
            // Each entry overwrites status and message, so the last entry's values win.
            // nextComment is set only by an entry that has a comment_id.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                status = json.getString("success");
                message = json.getString("MSG");
                if (json.has("comment_id")) {
                    nextComment = PostCommentTask.parseComment(json);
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
        listener.onResult(result, status, message, nextComment);
        super.onPostExecute(result);
    }
}
