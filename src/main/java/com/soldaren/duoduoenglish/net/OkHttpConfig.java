package com.soldaren.duoduoenglish.net;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;

import java.io.IOException;

public class OkHttpConfig {

    public static final String USER_AGENT = "User-Agent";

    /**
     * 缓存
     */
    public static Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR;

    /**
     * 请求体类型（表单编码）
     */
    public static final MediaType MEDIA_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * 1024 * 1024 * 10 = 10485760 bytes.
     */
    public static final int OK_HTTP_CACHE_MAX_SIZE = 1024 * 1024 * 10;// 最大缓存为 10M

    /**
     * Must run before REWRITE_CACHE_CONTROL_INTERCEPTOR is read, since the field stays null until
     * then. Responses get Cache-Control max-age=60 (seconds). A failure, such as an IOException
     * from proceed, is printed and thrown on, so the call fails the usual way.
     */
    public static void initCacheInterceptor() {
        REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                try {
                    Response originalResponse = chain.proceed(chain.request());
                    int maxAge = 60;
                    return originalResponse.newBuilder()
                            .removeHeader("Pragma")
                            .header("Cache-Control", String.format("max-age=%d", maxAge))
                            .build();
                } catch (Throwable e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        };
    }
}
