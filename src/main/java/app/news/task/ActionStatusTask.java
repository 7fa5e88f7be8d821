/*
 * Posts a request body to the app's API endpoint on a worker thread and reports the server's
 * success flag and message back to a text listener. The listener's onStart runs on the UI thread
 * before the request. Its onResult runs on the UI thread afterwards, with "1" if the response
 * parsed or "0" if it threw, plus the status and message read from the ALL_IN_ONE_NEWS array.
 */
package app.news.task;

import android.os.AsyncTask;

import app.news.callback.TextCallback;

import com.torrotec.utils.AppConfig;
import com.torrotec.utils.HttpHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionStatusTask extends AsyncTask<String, String, String> {

    /**
     * Stays "0" while message stays "" when the response array is empty.
     */
    private String status = "0";
    private TextCallback listener;
    private String message = "";
    private RequestBody params;

    public ActionStatusTask(TextCallback listener, RequestBody params) {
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
                // Each element overwrites both fields, so for
                // [{success:"1",MSG:"a"},{success:"0",MSG:"b"}] the listener gets "0" and "b".
                status = json.getString("success");
                message = json.getString("MSG");
            }

            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onResult(result, status, message);
        super.onPostExecute(result);
    }
}
