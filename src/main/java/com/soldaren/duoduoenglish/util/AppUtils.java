/*
 * Static helpers that send the user to other apps. They can open a store page through a market
 * link, the system developer settings or a package's launch intent, and they can also check
 * whether a package is installed. Every launch runs inside a try/catch with an empty handler, so a
 * missing app or activity leaves the caller with no error and no feedback.
 */
package com.soldaren.duoduoenglish.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.soldaren.duoduoenglish.MyApplication;

public class AppUtils {
    private static final String TAG = "SysUtils";

    public static void openMarketForApp(Activity activity) {
        try {
            // Uses this app's own package name; because the context is an Activity, no new-task
            // flag is needed.
            String uriStr = "market://details?id=" + activity.getPackageName();

            Uri uri = Uri.parse(uriStr);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception ex) {
        }
    }

    public static void openDevSettings(Activity activity) {
        try {
            // Catches Throwable rather than Exception, so errors from opening the settings screen
            // are swallowed too.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            activity.startActivity(intent);
        } catch (Throwable ex) {
        }
    }

    public static void openMarketForPackage(Context context, String packageName) {
        try {
            String uriStr = "market://details?id=" + packageName;

            Uri uri = Uri.parse(uriStr);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed because the context may not be an Activity, e.g. the application context
            // passed by handleNoMarket, and starting an activity from such a context requires a
            // new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception ex) {
        }
    }


    /**
     * With none of the known stores installed, any app that opens market links is tried.
     */
    public static void handleNoMarket(String packageName) {
        openMarketForPackage(MyApplication.AppContext, packageName);
    }

    public static void launchApp(Context context, String packageName) {
        // An empty name ends the call before the package manager is asked.
        if (StringUtils.isEmpty(packageName)) {
            return;
        }
        try {
            final PackageManager pm = context.getPackageManager();
            Intent appIntent = pm.getLaunchIntentForPackage(packageName);
            context.startActivity(appIntent);
        } catch (Exception e) {
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageInfo appInfo = null;
        try {
            // getPackageInfo throws when the package is not installed; the exception is caught, so
            // appInfo stays null and the result is false. Flags 0 asks for no extra package
            // details.
            appInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {

        }
        return appInfo != null;
    }
}
