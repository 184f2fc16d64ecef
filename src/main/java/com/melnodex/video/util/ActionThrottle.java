package com.melnodex.video.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets an action under a key run at most once per interval.
 */
public class ActionThrottle {

    private static final Map<String, Long> lastAllowed = new HashMap<>();

    /**
     * True when no action under key was allowed in the last intervalMs; a refused call does not
     * extend the wait.
     */
    public static synchronized boolean allow(String key, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastAllowed.get(key);
        if (last != null && now - last < intervalMs) {
            return false;
        }
        lastAllowed.put(key, now);
        return true;
    }
}
