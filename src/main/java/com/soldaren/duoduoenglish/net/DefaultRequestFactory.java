/*
 * Concrete factory that returns a fresh, unconfigured WebGetRequest or JsonPostRequest on each
 * call.
 */
package com.soldaren.duoduoenglish.net;

public class DefaultRequestFactory extends RequestFactory {

    @Override
    public WebGetRequest createWebGetRequest() {
        return new WebGetRequest();
    }

    @Override
    public JsonPostRequest createJsonPostRequest() {
        return new JsonPostRequest();
    }
}
