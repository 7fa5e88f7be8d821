package app.news.task;

import android.os.AsyncTask;

import app.news.callback.TextCallback;
import app.news.model.User;

import com.torrotec.utils.AppConfig;
import com.torrotec.utils.HttpHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Refreshes the global AppConfig.currentUser from the server's user record.
 */
public class UserProfileTask extends AsyncTask<String, String, String> {

    private String status = "0";
    private TextCallback listener;
    private RequestBody params;

    public UserProfileTask(TextCallback listener, RequestBody params) {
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
                // A missing user field throws after status is already set, so the listener can see
                // the server's status together with result "0".
                status = json.getString("success");
                String user_id = json.getString("user_id");
                String name = json.getString("name");
                String email = json.getString("email");
                String phone = json.getString("phone");
                String user_profile = json.getString("user_profile");
                // thumb1 and thumb2 both come from getThumb, so the two thumb slots of the new
                // user hold the same value; the read flag is carried over unchanged.
                String thumb1 = AppConfig.currentUser.getThumb();
                String thumb2 = AppConfig.currentUser.getThumb();
                Boolean notify = AppConfig.currentUser.getRead();
                // Replaces the shared settings object from the worker thread; other readers of
                // AppConfig.currentUser see the new instance after this.
                AppConfig.currentUser = new User(user_id, name, email, phone, user_profile, thumb2, thumb1, notify);
            }

            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // No message is parsed here, so the listener always gets an empty one.
        listener.onResult(result, status, "");
        super.onPostExecute(result);
    }
}
