package com.torrotec.utils;

import f.a0;
import f.b0;
import f.x;

import java.util.concurrent.TimeUnit;

public class HttpHelper {

    public static String postData(String url,b0 requestBody){

        String response = "";

        x.b_2 clientBuilder = new x.b_2();
        clientBuilder.e(60000L, TimeUnit.MILLISECONDS);
        clientBuilder.g(60000L, TimeUnit.MILLISECONDS);

        f.x client = clientBuilder.b();

        a0.a_2 requestBuilder = new a0.a_2();
        requestBuilder.i(url);
        requestBuilder.f(requestBody);


        a0 request = requestBuilder.a();

        try {
            // synchronous POST
            response = client.b(request).p().a().string();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
