package com.soldaren.duoduoenglish.net;

/**
 * Subclasses decide which concrete GET and POST request types are built.
 */
public abstract class RequestFactory {
    public abstract WebGetRequest createWebGetRequest();
    public abstract JsonPostRequest createJsonPostRequest();
}
