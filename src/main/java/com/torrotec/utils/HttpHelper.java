/*
 * Sends a blocking POST of the given body to url and returns the response body as a string. If any
 * exception is thrown, including one raised for a network call on the Android main thread, it
 * returns an empty string. A new client with 60-second connect and read timeouts is built on every
 * call.
 */
package com.torrotec.utils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.concurrent.TimeUnit;

public class HttpHelper {

    public static String postData(String url,RequestBody requestBody){

        String response = "";

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(60000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(60000L, TimeUnit.MILLISECONDS);

        OkHttpClient client = clientBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(requestBody);


        Request request = requestBuilder.build();

        try {
            // synchronous POST
            response = client.newCall(request).execute().body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
