/*
 * Posts a prepared request body to the app's API URL in the background and reports three values to
 * a TextCallback: a "1" or "0" outcome, and the success flag and message read from the response.
 * onStart fires on the UI thread before the request and onResult after it.
 */
package app.news.task;

import android.os.AsyncTask;

import app.news.callback.TextCallback;

import com.torrotec.utils.AppConfig;
import com.torrotec.utils.HttpHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionStatusTask2 extends AsyncTask<String, String, String> {
    private TextCallback listener;
    private RequestBody request;
    private String success = "0";
    private String message = "";

    public ActionStatusTask2(TextCallback listener, RequestBody request) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {

            String result = HttpHelper.postData(AppConfig.apiUrl, request);
            JSONObject jsonObj = new JSONObject(result);


            JSONArray json2Arr = jsonObj.getJSONArray("ALL_IN_ONE_NEWS");

            // Every entry overwrites both fields, so with two entries the values from the second
            // one are reported; an empty array leaves the defaults "0" and "".
            for (int i = 0; i < json2Arr.length(); i++) {
                JSONObject post = json2Arr.getJSONObject(i);
                success = post.getString("success");
                message = post.getString("MSG");
            }
            return "1";

        } catch(Exception e) {
            e.printStackTrace();
        }
        // Reached on any network or JSON exception; success and message keep whatever the loop had
        // assigned before the failure.
        return "0";
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onResult(result,success, message);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }
}
