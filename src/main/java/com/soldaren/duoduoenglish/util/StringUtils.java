package com.soldaren.duoduoenglish.util;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Removes every match of regex from s; null stays null.
     */
    public static String removeMatches(String s, String regex) {
        if (s == null) {
            return null;
        }
        return s.replaceAll(regex, "");
    }
}
