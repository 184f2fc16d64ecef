package com.melnodex.video.stats;

import android.content.Context;

import lib.base.core.log.Logger;

/**
 * Usage events: each is written to the log under one tag.
 */
public class EventLogger {
	private static final String TAG = "EventLogger";

	public static void sendPlayLog(String category, String action, String extra) {
		Logger.d(TAG, category + ":" + action + extra);
	}

	public static void reportCollectVideo(String type, String id) {
		Logger.d(TAG, "collect:" + type + "&id=" + id);
	}

	/**
	 * installed tells an open of an installed app from an install request.
	 */
	public static void reportAppOpenOrInstall(Context context, boolean installed, String pkg) {
		Logger.d(TAG, (installed ? "app_open:" : "app_install:") + pkg);
	}
}
