/*
 * Stores response bodies as files in the cache directory, named by UrlFileNames.toFileName(url).
 * The body goes in name plus "_o" and the save time in seconds goes in name plus "_t", both as
 * FileBuffer length-prefixed strings. saveCache writes the time stamp on the calling thread and
 * the body later on an Rx io thread, so the body may not be on disk yet when saveCache returns.
 * loadCache counts an entry as expired once its age reaches maxTime, but still serves it when no
 * network is available. Failures are printed and become "" or 0; none are thrown.
 */
package com.soldaren.duoduoenglish.network.cache;

import android.util.Log;

import com.soldaren.duoduoenglish.MyApplication;
import com.soldaren.duoduoenglish.util.FileBuffer;
import lib.base.core.util.FileUtils;
import lib.base.core.util.NetworkUtils;
import com.melnodex.video.storage.DirectoryProvider;
import com.soldaren.duoduoenglish.util.UrlFileNames;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 网络请求结果的本地缓存
 */
public class ResponseCache {

    /**
     * 5 * 3600 = 18000 seconds. AbstractHttpRequest uses it as the default cacheTime for both the
     * file cache and OkHttp's max-age.
     */
    public static final int MAX_CACHE_TIME = 5 * 3600; // 默认为5个小时

    /**
     * File paths below are plain concatenations with this value. The OkHttp Cache in
     * AbstractHttpRequest uses the same getDir(DirectoryProvider.DIR_CACHE) directory.
     */
    public static final String OK_CACHE_PATH = DirectoryProvider
            .getDir(DirectoryProvider.DIR_CACHE);

    public static final String FILE_EX = "_o";// 文件保存的后缀
    public static final String CUR_TIME_FILE = "_t";// 记录本地缓存时间

    private static String logTag = "OkHttpCache" ;

    public static String loadCache(String url, int maxTime) {

        String fileName = UrlFileNames.toFileName(url);

        String curTimeFileName = fileName + CUR_TIME_FILE;

        long curTime = System.currentTimeMillis() / 1000;
        long lastTime = readTimestamp(curTimeFileName);

        // 缓存过期且有网络时不使用缓存
        if (curTime - lastTime >= maxTime && NetworkUtils.isNetworkAvailable()) {
                // Example: saved at 1000, now 19000, maxTime 18000. The age is 18000 >= 18000, so
                // "" is returned when online. Offline, the body is read whatever its age. A
                // missing time file reads as 0, which counts as expired.
                return "";
        }

        try {
            String bodyFileName = fileName + FILE_EX;
            String path = OK_CACHE_PATH + bodyFileName;
            if (FileUtils.exists(path)) {
                FileBuffer buffer = new FileBuffer(path);

                String s = buffer.readLengthPrefixedString();
                Log.d(logTag, s);
                return s;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the body file is missing or reading it fails; callers treat "" as a miss.
        return "";
    }

    private static void writeTimestamp(String fileName) {
        long curTime = System.currentTimeMillis() / 1000;
        // Decimal seconds, which readTimestamp parses back with Long.parseLong.
        String content = "" + curTime;
        try {
            String path = OK_CACHE_PATH + fileName;
            if (FileUtils.exists(path)) {
                FileUtils.delete(path);
            }

            ArrayList<Byte> bufArray = new ArrayList<>();
            FileBuffer.writeLengthPrefixedString(content, bufArray);

            FileBuffer.writeFileBytes(path, bufArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveCache(final String url, final String responseBody) {
        final String fileName = UrlFileNames.toFileName(url);
        // 记录缓存时间
        String curTimeFileName = fileName + CUR_TIME_FILE;

        // The time stamp is written before the body, on the caller's thread.
        writeTimestamp(curTimeFileName);

        try {
            // subscribeOn moves the map, and with it the file write, onto the io scheduler. The
            // empty subscriber is there only to start the Observable.
            Observable.just(responseBody).map(new Func1<String, String>() {
                @Override
                public String call(String responseBody) {
                    String path = null;
                    try {
                        String bodyFileName = fileName + FILE_EX;
                        path = OK_CACHE_PATH + bodyFileName;
                        if (FileUtils.exists(path)) {
                            FileUtils.delete(path);
                        }
                        ArrayList<Byte> bufArray = new ArrayList<>();
                        FileBuffer.writeLengthPrefixedString(responseBody, bufArray);
                        FileBuffer.writeFileBytes(path, bufArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The path, or null if the write failed before it was set, only satisfies map;
                    // nothing reads it.
                    return path;
                }
            }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    // 写入结果无需处理
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearCache() {
        // Targets the whole cache directory rather than single entries.
        FileUtils.delete(OK_CACHE_PATH);
    }

    private static long readTimestamp(String fileName) {

        try {
            String path = OK_CACHE_PATH + fileName;
            if (FileUtils.exists(path)) {
                FileBuffer buffer = new FileBuffer(path);

                String s = buffer.readLengthPrefixedString();
                // Content that fails to parse is caught below and yields 0, which makes the entry
                // count as expired.
                return Long.parseLong(s);
            } else {
                return 0;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
