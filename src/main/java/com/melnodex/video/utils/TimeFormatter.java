package com.melnodex.video.utils;

import java.util.Locale;

/**
 * Play times for display.
 */
public class TimeFormatter {

    /**
     * Milliseconds as mm:ss, or h:mm:ss from one hour.
     */
    public static String format(int ms) {
        int seconds = ms / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
