package lib.base.core.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * File helpers over java.io.File.
 */
public class FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean mkdirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Creates the file (and its parent directories) with the given length.
     */
    public static boolean createFile(String path, long length) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try {
                raf.setLength(length);
            } finally {
                raf.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Files directly in dir whose names match regex, sorted by order when it is not null.
     */
    public static File[] findFiles(String dir, String regex, Comparator<File> order) {
        File[] all = new File(dir).listFiles();
        if (all == null) {
            return null;
        }
        List<File> found = new ArrayList<>();
        for (File file : all) {
            if (file.getName().matches(regex)) {
                found.add(file);
            }
        }
        File[] result = found.toArray(new File[0]);
        if (order != null) {
            Arrays.sort(result, order);
        }
        return result;
    }
}
