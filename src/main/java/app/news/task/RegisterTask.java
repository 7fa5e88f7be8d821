/*
 * Sends a registration request in the background and reports to a RegisterListener the task
 * result, the server's status and message, and the user fields. The task result is "1" when the
 * answer parsed and "0" on any exception. The user fields keep their empty defaults unless an
 * entry has status "1".
 */
package app.news.task;

import android.os.AsyncTask;

import app.news.callback.RegisterListener;

import com.torrotec.utils.AppConfig;
import com.torrotec.utils.HttpHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * user_register: reports the server's status and message and, when accepted, the new user's
 * fields. The answer carries no password, so that one stays empty.
 */
public class RegisterTask extends AsyncTask<String, String, String> {

    private RegisterListener listener;
    private RequestBody params;
    /**
     * Starts at "0", so an empty answer array reports a refusal.
     */
    private String status = "0";
    private String message = "";
    private String userId = "", userName = "", userEmail = "", userPassword = "", userPhone = "", userImage = "";
    /**
     * True only when the accepted entry's active value is "1"; any other value gives false.
     */
    private Boolean active = false;

    public RegisterTask(RegisterListener listener, RequestBody params) {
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
                // When there are several entries, status and message come from the last one, while
                // the user fields come from the last accepted one.
                status = json.getString("success");
                message = json.getString("MSG");
                // A refusal carries only success and MSG.
                if (status.equals("1")) {
                    userId = json.getString("user_id");
                    userName = json.getString("name");
                    userEmail = json.getString("email");
                    userPhone = json.getString("phone");
                    userImage = json.getString("user_profile");
                    active = json.getString("active").equals("1");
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
        listener.onResult(result, status, message, userId, userName, userEmail, userPassword, userPhone, userImage, active);
        super.onPostExecute(result);
    }
}
