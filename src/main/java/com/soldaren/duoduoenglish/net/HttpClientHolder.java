/*
 * Lazily creates one shared holder with a default OkHttpClient, which AbstractHttpRequest reads as
 * each request's initial client.
 */
package com.soldaren.duoduoenglish.net;

import okhttp3.OkHttpClient;

public class HttpClientHolder {

    private volatile static HttpClientHolder instance;

    private OkHttpClient client;

    private HttpClientHolder() {
        client = new OkHttpClient();
    }

    public static HttpClientHolder getInstance() {
        // Every call takes the class lock, and the null check means the instance is created at
        // most once.
        synchronized (HttpClientHolder.class) {
            if (instance == null) {
                synchronized (HttpClientHolder.class) {
                    if (instance == null) {
                        instance = new HttpClientHolder();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Synchronized so that concurrent callers all receive the same client instance.
     */
    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }

        return client;
    }
}
