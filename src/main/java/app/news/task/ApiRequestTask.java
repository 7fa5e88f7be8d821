package app.news.task;

import android.content.Context;
import android.os.AsyncTask;

import app.news.callback.StatusCallback;
import app.news.model.Settings;

import com.torrotec.utils.AppConfig;
import com.torrotec.utils.HttpHelper;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * get_app_details: fills AppConfig.settings, the update check (updateAvailable on, newVersion the new
 * version, updateMessage its text), the live TV switch (liveTvEnabled) and the ad values. A refused
 * call answers a status entry instead, whose "-1" reaches the listener.
 */
public class ApiRequestTask extends AsyncTask<String, String, String> {

    private StatusCallback listener;
    /**
     * An answer without a status entry (the details) counts as granted.
     */
    private String status = "1";
    /**
     * This stays empty when the answer has no status entry.
     */
    private String message = "";
    private RequestBody params;

    /**
     * The callers save the details themselves (ConnectivityHelper), so the context is not kept.
     */
    public ApiRequestTask(Context context, StatusCallback listener, RequestBody params) {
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
            // AppConfig is written here, on the background thread, before onPostExecute reports on
            // the main thread.
            String string = HttpHelper.postData(AppConfig.apiUrl, this.params);
            JSONObject jSON = new JSONObject(string);
            JSONArray jArray = jSON.getJSONArray("ALL_IN_ONE_NEWS");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                // A status entry carries none of the detail keys, so it is skipped after reading.
                if (json.has("success")) {
                    status = json.getString("success");
                    message = json.getString("MSG");
                    continue;
                }
                // Each getString throws on a missing key, which turns the call into "0". Values
                // assigned before that key, here and in earlier entries, stay in AppConfig.
                AppConfig.settings = new Settings(json.getString("app_name"), json.getString("app_logo"),
                        json.getString("app_description"), json.getString("app_version"), json.getString("app_company"),
                        json.getString("app_contact"), json.getString("app_email"), json.getString("app_website"));
                // Only the string "1" turns the update flag on; any other value leaves it off.
                AppConfig.updateAvailable = json.getString("app_update_status").equals("1");
                AppConfig.newVersion = json.getString("app_new_version");
                AppConfig.updateMessage = json.getString("app_update_desc");
                AppConfig.liveTvEnabled = json.getString("live_tv").equals("1");
                AppConfig.liveTvUrl = json.getString("live_tv_url");
                // getBoolean accepts a JSON boolean or the strings "true"/"false"; anything else
                // fails the call.
                AppConfig.nativeAdsEnabled = json.getBoolean("native_ad");
                AppConfig.nativeAdUnitId = json.getString("native_ad_id");
                // getInt accepts a number or a numeric string.
                AppConfig.nativeAdInterval = json.getInt("native_ad_position");
                AppConfig.adUnitId = json.getString("interstitial_ad_id");
                AppConfig.publisherId = json.getString("publisher_id");
            }

            // "1" means the answer parsed; whether the server granted the call is in status.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // A network or parse failure gives "0", and status and message keep whatever was read
            // before it.
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onResult(result, status, message);
        super.onPostExecute(result);
    }
}
