/*
 * Sends params as an application/x-www-form-urlencoded POST body to url. It offers three forms:
 * asynchronous with a callback, synchronous returning the body text, and synchronous returning the
 * raw Response. Each form does nothing when url or params is null. Otherwise it rebuilds the
 * client with the current connect timeout, builds an unencoded query string as the body, and gets
 * no-cache headers from createCacheControl. Unlike WebGetRequest, it reads and writes no file
 * cache.
 */
package com.soldaren.duoduoenglish.net;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

public class JsonPostRequest extends AbstractHttpRequest {

    @Override
    public void enqueue(final ResponseCallback<String> callback) {
        try {
            // With no url or params there is no call and no callback, so the caller never gets
            // onError.
            if (this.url == null || this.params == null) {
                return;
            }

            rebuildClient();

            RequestBody body = RequestBody.create(
                    OkHttpConfig.MEDIA_TYPE_FORM,
                    buildQueryString(this.params, false));

            Request request = this.applyHeaders(
                    new Request.Builder()
                            .cacheControl(this.createCacheControl())
                            .url(this.url)
                            .post(body))
                    .build();

            Call call = this.client.newCall(request);

            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // The IOException is dropped and onError receives null. This runs on OkHttp's
                    // callback thread.
                    callback.onError(null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Any status, including non-2xx, reaches onSuccess with its body, because
                    // there is no isSuccessful check here. string() reads the body and closes it.
                    String content = response.body().string();
                    callback.onSuccess(content);
                }
            });
        } catch (Exception e) {
            // Exceptions from building the request are only printed, and the callback is never
            // called.
            e.printStackTrace();
        }
    }

    @Override
    public String executeForBody() throws Exception {
        if (this.url != null && this.params != null) {
            rebuildClient();

            RequestBody body = RequestBody.create(
                    OkHttpConfig.MEDIA_TYPE_FORM,
                    buildQueryString(this.params, false));

            Request request = this.applyHeaders(
                    new Request.Builder()
                            .cacheControl(this.createCacheControl())
                            .url(this.url)
                            .post(body))
                    .build();

            Call call = this.client.newCall(request);

            Response response = call.execute();
            // A non-2xx response is closed and null is returned, the same result as a missing url
            // or params.
            if (response.isSuccessful()) {
                return response.body().string();
            }
            response.close();
        }

        return null;
    }

    @Override
    public Response execute() throws Exception {
        Response response = null;

        if (this.url != null && this.params != null) {
            rebuildClient();

            RequestBody body = RequestBody.create(
                    OkHttpConfig.MEDIA_TYPE_FORM,
                    buildQueryString(this.params, false));

            Request request = this.applyHeaders(
                    new Request.Builder()
                            .cacheControl(this.createCacheControl())
                            .url(this.url)
                            .post(body))
                    .build();

            Call call = this.client.newCall(request);

            // The caller owns this Response and must close it. The result is null when url or
            // params is null.
            response = call.execute();
        }

        return response;
    }
}
