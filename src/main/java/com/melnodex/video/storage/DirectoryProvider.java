package com.melnodex.video.storage;

import com.soldaren.duoduoenglish.MyApplication;

import java.io.File;

/**
 * The app's directories under its external files directory, by id.
 */
public class DirectoryProvider {

    /** video files and the HTTP response cache */
    public static final int DIR_CACHE = 2;
    /** marks left for apps installed from the market */
    public static final int DIR_APPS = 19;

    /**
     * The directory's path, created if missing, ending with a separator so file names can be
     * appended.
     */
    public static String getDir(int id) {
        String name = id == DIR_CACHE ? "cache" : id == DIR_APPS ? "apps" : "dir" + id;
        File dir = new File(MyApplication.AppContext.getExternalFilesDir(null), name);
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    /**
     * The path of a cache file named name.ext in DIR_CACHE.
     */
    public static String getCachePath(String name, String ext) {
        return getDir(DIR_CACHE) + name + "." + ext;
    }
}
