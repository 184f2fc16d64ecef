package com.melnodex.video.util;

import java.util.Locale;

/**
 * Play counts for display: in full below 10000, then in 万 and 亿 with one decimal (cut, not
 * rounded).
 */
public class PlayCountFormatter {

    public static String format(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        if (count < 100000000) {
            return String.format(Locale.US, "%.1f万", (count / 1000) / 10.0);
        }
        return String.format(Locale.US, "%.1f亿", (count / 10000000) / 10.0);
    }
}
