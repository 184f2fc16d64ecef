package com.soldaren.duoduoenglish.net;

import com.soldaren.duoduoenglish.net.config.ApiUrls;

import java.util.HashMap;

/**
 * Subclasses decide which concrete GET and POST request types are built.
 */
public abstract class RequestFactory {
    public abstract WebGetRequest createWebGetRequest();
    public abstract JsonPostRequest createJsonPostRequest();

    /**
     * The start-up config (act=config). Cache time 0: fetched whenever the network is up, the
     * stored reply used only offline.
     */
    public static HttpRequest createConfigRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiUrls.ACT, "config");
        return new DefaultRequestFactory().createWebGetRequest()
                .setUrl(ApiUrls.BASE_URL).setParams(params).setCacheTime(0);
    }
}
