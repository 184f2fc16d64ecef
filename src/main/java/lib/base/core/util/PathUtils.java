/*
 * Joins paths with java.io.File, which adds the separator.
 */
package lib.base.core.util;

import java.io.File;

/**
 * Path helpers.
 */
public class PathUtils {

    public static String join(String parent, String child) {
        return new File(parent, child).getPath();
    }
}
