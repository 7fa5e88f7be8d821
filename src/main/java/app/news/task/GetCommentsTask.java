/*
 * Fetches one page of comments in the background. onStart is called before the request, then the
 * task result and the parsed comments go to an ItemsCallback. Each entry is read by
 * PostCommentTask.parseComment, so this task and the posting task share one comment format.
 */
package app.news.task;

import android.os.AsyncTask;

import app.news.callback.ItemsCallback;
import app.news.model.NewsLink;

import com.torrotec.utils.AppConfig;
import com.torrotec.utils.HttpHelper;

import okhttp3.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * get_comments: one page of a news item's comments; an empty page is the end.
 */
public class GetCommentsTask extends AsyncTask<String, String, String> {

    private ItemsCallback listener;
    private ArrayList<NewsLink> comments = new ArrayList<>();
    private RequestBody params;

    public GetCommentsTask(ItemsCallback listener, RequestBody params) {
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
            // An entry missing any comment field throws and makes the result "0". The comments
            // parsed before that entry are still passed on.
            for (int i = 0; i < jArray.length(); i++) {
                comments.add(PostCommentTask.parseComment(jArray.getJSONObject(i)));
            }

            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onResult(result, comments);
        super.onPostExecute(result);
    }
}
