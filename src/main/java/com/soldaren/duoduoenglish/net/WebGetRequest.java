/*
 * Sends GET requests by appending the unencoded query string to url, with the ResponseCache file
 * cache in front of the network. enqueue and executeForBody first return a cached body if one is
 * still fresh or the device is offline. Otherwise they fetch the body and, if it parses as a JSON
 * object, save it under the full URL. execute skips the file cache and returns the raw Response.
 * createCacheControl gives these requests a max-age of cacheTime for OkHttp's own disk cache.
 */
package com.soldaren.duoduoenglish.net;

import com.soldaren.duoduoenglish.util.StringUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONObject;

public class WebGetRequest extends AbstractHttpRequest {

    // log
    public static final String TAG = "WebGet";

    @Override
    public void enqueue(final ResponseCallback<String> callback) {

        try {
            if (this.url == null || this.params == null) {
                return;
            }

            rebuildClient();

            String query = buildQueryString(this.params, false);

            final String fullUrl = String.format("%s?%s", this.url, query);

            final String cache = getCachedResponse(fullUrl);

            if (!StringUtils.isEmpty(cache)) {
                // A cache hit calls onSuccess synchronously on the caller's thread, while network
                // results arrive on OkHttp's thread.
                callback.onSuccess(cache);
                return;
            }

            Request request = this.applyHeaders(
                    new Request.Builder()
                            .cacheControl(this.createCacheControl())
                            .url(fullUrl))
                    .build();

            Call call = this.client.newCall(request);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onError(null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String content = response.body().string();
                        try {
                            // 校验返回内容是否为 JSON
                            new JSONObject(content);
                            saveToCache(fullUrl, content);

                            callback.onSuccess(content);

                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(null);
                        }
                    } else {
                        // The body is never read on this branch, so closing is what releases the
                        // connection.
                        response.close();
                        callback.onError(null);
                    }
                }
            });
        } catch (Exception e) {
            // Setup errors, such as one from buildQueryString, are only printed, and the callback
            // is not called.
            e.printStackTrace();
        }


    }

    @Override
    public String executeForBody() throws Exception {

        if (this.url != null && this.params != null) {

            rebuildClient();

            String query = buildQueryString(this.params, false);

            String fullUrl = String.format("%s?%s", this.url, query);

            String cache = getCachedResponse(fullUrl);

            // A cached "" counts as a miss, the same as in enqueue.
            if (!StringUtils.isEmpty(cache)) {
                return cache;
            }

            try {
                Request request = this.applyHeaders(
                        new Request.Builder()
                                .cacheControl(this.createCacheControl())
                                .url(fullUrl))
                        .build();

                Call call = this.client.newCall(request);

                Response response = call.execute();

                if (response.isSuccessful()) {
                    String content = response.body().string();
                    try {
                        // 校验返回内容是否为 JSON
                        new JSONObject(content);
                        saveToCache(fullUrl, content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return content;
                }
                // A non-2xx response yields null, and so does a network exception, caught below.
                // buildQueryString sits outside the try block, so an exception from it still
                // propagates.
                response.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public Response execute() throws Exception {
        Response response = null;
        if (this.url != null && this.params != null) {
            rebuildClient();

            String query = buildQueryString(this.params, false);

            String fullUrl = String.format("%s?%s", this.url, query);

            Request request = this.applyHeaders(
                    new Request.Builder()
                            .cacheControl(this.createCacheControl())
                            .url(fullUrl))
                    .build();

            Call call = this.client.newCall(request);

            // No file cache is read or written here, and the caller owns the Response.
            response = call.execute();
        }

        return response;
    }
}
