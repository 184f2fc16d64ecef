/*
 * Reads and writes values in the app's default SharedPreferences, reached through the application
 * context, so calls only work once MyApplication.onCreate has set AppContext.
 */
package lib.common.app.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.soldaren.duoduoenglish.MyApplication;

/**
 * The app's default shared preferences.
 */
public class PrefUtils {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.AppContext);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
