/*
 * Sends a profile-image request to the API on a worker thread and reports the server's status and
 * message to a text listener. When a response element carries user_profile, the value is written
 * straight into AppConfig.currentUser from the worker thread. That write happens before onResult
 * is called on the UI thread.
 */
package app.news.task;

import android.os.AsyncTask;

import app.news.callback.TextCallback;

import com.torrotec.utils.AppConfig;
import com.torrotec.utils.HttpHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileImageTask extends AsyncTask<String, String, String> {

    private String status = "0";
    private TextCallback listener;
    private RequestBody params;
    private String message = "";

    public ProfileImageTask(TextCallback listener, RequestBody params) {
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
                status = json.getString("success");
                message = json.getString("MSG");
                // Only elements with user_profile update the shared user, and with several such
                // elements the last value stays. An exception afterwards does not undo an update
                // already made.
                if (json.has("user_profile")) {
                    AppConfig.currentUser.setProfileImage(json.getString("user_profile"));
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
        listener.onResult(result, status, message);
        super.onPostExecute(result);
    }
}
