package com.torrotec.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.news.callback.ErrorCallback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AppHelper {

    private Context context;
    /**
     * Called with a list position to open that item.
     */
    private ErrorCallback listener;

    public AppHelper(Context context) {
        this.context = context;
    }

    public AppHelper(Context context, ErrorCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The body of every API call: a multipart form whose "data" part is the base64 of a JSON object
     * holding the signature (salt, sign), method_name, page and the slots by name; a file goes in
     * the "image" part and each of files in a "gallery" part.
     */
    public MultipartBody buildRequest(String method, int page, String title, String newsId, String text, String type, String catId,
                                      String date, String email, String password, String name, String phone, String userId,
                                      String videoUrl, File file, ArrayList<File> files) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        JsonObject json = gson.toJsonTree(new SignatureHelper()).getAsJsonObject();
        json.addProperty("method_name", method);
        json.addProperty("page", page);
        String[] keys = {"title", "news_id", "text", "type", "cat_id", "date", "email", "password", "name", "phone", "user_id", "video_url"};
        String[] values = {title, newsId, text, type, catId, date, email, password, name, phone, userId, videoUrl};
        for (int i = 0; i < keys.length; i++) {
            json.addProperty(keys[i], values[i] == null ? "" : values[i]);
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("data", SignatureHelper.base64Encode(json.toString()));
        MediaType octetStream = MediaType.parse("application/octet-stream");
        if (file != null) {
            builder.addFormDataPart("image", file.getName(), RequestBody.create(octetStream, file));
        }
        if (files != null) {
            for (File f : files) {
                builder.addFormDataPart("gallery", f.getName(), RequestBody.create(octetStream, f));
            }
        }
        return builder.build();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
