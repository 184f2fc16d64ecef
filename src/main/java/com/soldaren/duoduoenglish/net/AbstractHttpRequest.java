/*
 * Holds the state and helpers shared by the GET and POST request classes. The chaining setters
 * store url, params, the connect timeout and the cache time. Each send path calls rebuildClient,
 * then buildQueryString, then createCacheControl and applyHeaders, and then issues the call
 * through client. File-cache reads and writes first strip nt=, skey= and ts= parameters from the
 * URL, so URLs that differ only in those share one entry.
 */
package com.soldaren.duoduoenglish.net;

import com.soldaren.duoduoenglish.MyApplication;
import com.soldaren.duoduoenglish.network.cache.ResponseCache;
import com.melnodex.video.storage.DirectoryProvider;
import com.soldaren.duoduoenglish.util.StringUtils;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public abstract class AbstractHttpRequest implements HttpRequest {

    public String tag;

    /**
     * 请求地址
     */
    protected String url;

    /**
     * 请求参数
     */
    protected HashMap<String, String> params;

    /**
     * 缓存目录的大小在 20MB 左右
     */
    public final int cacheMaxSize = 20 * 1024 * 1024;

    /**
     * 网络请求客户端
     */
    protected OkHttpClient client = HttpClientHolder.getInstance().getClient();

    /**
     * 请求超时
     */
    protected int connectTimeout = 10 * 1000;

    /**
     * 缓存时间
     */
    protected int cacheTime = ResponseCache.MAX_CACHE_TIME;

    @Override
    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public HttpRequest setTimeout(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    /**
     * Only WebGetRequest instances get a max-age of cacheTime seconds, which defaults to
     * ResponseCache.MAX_CACHE_TIME (18000 s). Every other subclass, such as JsonPostRequest, gets
     * max-age 0 plus no-cache, so OkHttp must revalidate. Both branches set noTransform.
     */
    protected CacheControl createCacheControl() {
        CacheControl cacheControl;
        if (this instanceof WebGetRequest) {
            cacheControl = new CacheControl.Builder()
                    .maxAge(cacheTime, TimeUnit.SECONDS)
                    .noTransform().build();
        } else {
            // 无缓存
            cacheControl = new CacheControl.Builder()
                    .maxAge(0, TimeUnit.MILLISECONDS)
                    .noCache().noTransform().build();
        }

        return cacheControl;
    }

    /**
     * Replaces only this instance's client; the holder's client is left as is. The new client has
     * a 20 MB disk cache in the DirectoryProvider.DIR_CACHE directory. connectTimeout is applied
     * in milliseconds, so the default 10 * 1000 means 10 seconds. Nothing happens if client is
     * null.
     */
    protected void rebuildClient() {
        if (client != null) {
            File basePath = new File(DirectoryProvider.getDir(DirectoryProvider.DIR_CACHE));
            Cache cache = new Cache(basePath, cacheMaxSize);

            client = new OkHttpClient.Builder()
                    .connectTimeout(this.connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .cache(cache)
                    .build();
        }
    }

    @Override
    public HttpRequest setParams(HashMap<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * Joins the params as key=value pairs separated by "&", in HashMap iteration order rather than
     * insertion order. When encode is true only the values are URL-encoded as UTF-8, never the
     * keys. For example, {act=config} gives "act=config", and an empty map gives "". With encode
     * false, a null value is written as the text null.
     */
    protected String buildQueryString(HashMap<String, String> params, boolean encode) throws Exception {
        StringBuilder builder = new StringBuilder();

        int index = 0;
        for (final String key : params.keySet()) {
            // The index check puts "&" only between pairs, never before the first one.
            if (index > 0) {
                builder.append("&");
            }
            if (encode) {
                builder.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), "utf-8")));
            } else {
                builder.append(String.format("%s=%s", key, params.get(key)));
            }
            index++;
        }
        return builder.toString();
    }

    @Override
    public HttpRequest setEncodedParams(HashMap<String, String> params, boolean encoded) {
        // encoded 标志未使用，参数原样保存
        this.params = params;
        return this;
    }

    @Override
    public HttpRequest setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    /**
     * 存入缓存
     * @param url 请求地址
     * @param response 请求回复的内容
     */
    protected void saveToCache(String url, String response) {
        // Example: "a=1&ts=123&b=2" becomes "a=1&&b=2", because the match stops at the first
        // character that is neither a word character nor whitespace.
        url = StringUtils.removeMatches(url, "(nt=|skey=|ts=)+(\\w|\\s|)+");
        ResponseCache.saveCache(url, response);
    }

    /**
     * 获取缓存数据
     * @param url 请求地址
     * @return 缓存数据，无可用缓存时为空字符串
     */
    protected String getCachedResponse(String url) {
        // readCache strips the URL with the same pattern as saveToCache, so lookups find entries
        // saved under the stripped key.
        return readCache(url);// 与缓存相关的操作；
    }

    private String readCache(String url) {
        url = StringUtils.removeMatches(url, "(nt=|skey=|ts=)+(\\w|\\s|)+");
        // cacheTime is the maximum age in seconds. With 0, as createConfigRequest sets, the age
        // check always counts the entry as expired, so "" comes back whenever the network is
        // available.
        return ResponseCache.loadCache(url, cacheTime);
    }

    /**
     * Hook that returns the builder unchanged. Every request built in JsonPostRequest and
     * WebGetRequest passes through it before build(), so a subclass can override it to add
     * headers.
     */
    protected Request.Builder applyHeaders(Request.Builder builder) {
        return builder;
    }
}
