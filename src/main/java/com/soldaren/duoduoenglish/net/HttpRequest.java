package com.soldaren.duoduoenglish.net;

import okhttp3.Response;

import java.util.HashMap;

/**
 * Setters return this so calls chain. Set url and params before execute, executeForBody or
 * enqueue; the implementations here skip the request when either is null.
 */
public interface HttpRequest {
    /**
     * 设置请求地址
     * @param url - 请求地址
     */
    HttpRequest setUrl(String url);

    /**
     * 设置请求参数
     * @param params - 将请求参数(值)传递
     */
    HttpRequest setParams(HashMap<String, String> params);

    /**
     * 设置请求参数
     * @param params - 请求参数(值)
     */
    HttpRequest setEncodedParams(HashMap<String, String> params, boolean encoded);

    /**
     * 发出请求，注意，该方法是同步请求
     * response 的 body 只能读取一次
     */
    Response execute() throws Exception;

    /**
     * 异步请求
     */
    void enqueue(ResponseCallback<String> callback);

    /**
     * 设置请求超时
     */
    HttpRequest setTimeout(int connectTimeout);

    /**
     * 设置缓存有效期
     */
    HttpRequest setCacheTime(int cacheTime);

    /**
     * 直接返回请求的内容
     * @return 请求的数据体
     */
    String executeForBody() throws Exception;
}
