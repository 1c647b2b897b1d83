/*
 * Sends one HTTP GET: callers add name/value params, call execute, and then read the body with
 * getResponse. All instances share one OkHttpClient, so connections are pooled across requests.
 * execute blocks the calling thread until the reply has been read.
 */
package com.king.english.chinese;

import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RestClient {

    private static final OkHttpClient http_client = new OkHttpClient();

    private final String url;
    private final ArrayList<String[]> params = new ArrayList<>();
    /**
     * Null until an execute succeeds; a call that throws leaves the earlier value in place.
     */
    private String response;

    public RestClient(String url) {
        this.url = url;
    }

    public void addParam(String name, String value) {
        params.add(new String[]{name, value});
    }

    // Method 0, the only one the screens use, is a GET with the params URL-encoded in the query.
    public void execute(int method) throws Exception {
        StringBuilder query = new StringBuilder();
        for (String[] param : params) {
            // The first param opens the query with ? and the rest join with &, so (q, "a b") then
            // (to, "zh") gives ?q=a+b&to=zh.
            query.append(query.length() == 0 ? "?" : "&")
                    .append(URLEncoder.encode(param[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(param[1], "UTF-8"));
        }
        Request request = new Request.Builder().url(url + query).get().build();
        // try-with-resources closes the reply after its body is read, which frees the connection.
        try (Response reply = http_client.newCall(request).execute()) {
            response = reply.body().string();
        }
    }

    public String getResponse() {
        return response;
    }
}
