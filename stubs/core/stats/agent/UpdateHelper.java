// Stand-in for the analytics / update agent SDK (not available). It only records the calls in
// the log: it sends nothing, checks for no update and shows nothing.
package core.stats.agent;

import android.content.Context;

import lib.base.core.log.Logger;

public class UpdateHelper {

    private static void record(String event) {
        Logger.d("UpdateHelper", event);
    }

    public static void enableAutoUpdate(boolean enable) {
        record("autoUpdate:" + enable);
    }

    public static void onResume(Context context) {
        record("resume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause:" + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        record("pageStart:" + page);
    }

    public static void onPageEnd(String page) {
        record("pageEnd:" + page);
    }
}
