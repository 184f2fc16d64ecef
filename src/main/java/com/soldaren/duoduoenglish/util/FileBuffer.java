/*
 * Holds a whole file or stream in memory as a byte array with a read cursor, and provides static
 * helpers for writing, appending, copying, deleting and renaming files. Instance readers decode
 * the layout that the static writers produce: 4-byte little-endian ints, booleans stored as ints,
 * and byte or UTF-8 string payloads with a length prefix. The writers append to a caller-owned
 * List<Byte>, which writeFileBytes then writes to disk in one pass. The only shared state is each
 * instance's data and position, so values must be read back in the order they were written. Most
 * helpers print or log failures instead of throwing.
 */
package com.soldaren.duoduoenglish.util;

import android.content.Context;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({"ResultOfMethodCallIgnored", "ThrowFromFinallyBlock"})
public class FileBuffer {
    // Whole content being read. It stays null when the file cannot be opened, and clear() sets it
    // back to null.
    public byte[] data;

    // Index of the next unread byte in data. Only readBytes and readBuffer advance it.
    public int position;

    // Set only by the two String constructors that use it, and closed again before the constructor
    // returns.
    FileInputStream stream = null;

    public FileBuffer() {
        position = 0;
    }

    public FileBuffer(String fileName) {
        position = 0;

        try {
            stream = new FileInputStream(fileName);
            // For a file stream, available() gives the bytes left in the file, so the array is
            // sized to the whole file and filled by the single read below.
            data = new byte[stream.available()];
            stream.read(data);
            position = 0;
        } catch (IOException e) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public FileBuffer(byte[] input) {
        position = 0;
        this.data = input;
    }

    // Closes the caller's stream when done. IOExceptions are swallowed, so data may be null or
    // left zero-filled.
    public FileBuffer(InputStream inputStream) {
        position = 0;

        try {
            data = new byte[inputStream.available()];
            inputStream.read(data);
            position = 0;
        } catch (IOException e) {

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                }
            }
        }
    }

    // Reads the same way as FileBuffer(String). zeroFileRange reaches this overload through the
    // literal true.
    public FileBuffer(String fileName, boolean readSrc) {
        position = 0;

        try {
            stream = new FileInputStream(fileName);
            data = new byte[stream.available()];
            stream.read(data);
            position = 0;
        } catch (IOException e) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Chosen only for a Boolean object argument, because a primitive true matches the boolean
    // overload before any boxing is tried.
    public FileBuffer(String fileName, Boolean readSrc) {
        position = 0;

        // uses a local stream; the stream field stays null
        FileInputStream fileStream = null;
        try {
            fileStream = new FileInputStream(fileName);

            data = new byte[fileStream.available()];

            fileStream.read(data);
            position = 0;
        } catch (IOException e) {
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // Returns a separate array, so later changes to data do not affect it. If data is null, the
    // NullPointerException is caught and null is returned.
    public byte[] copyData() {
        byte[] ret = null;
        try {
            ret = new byte[data.length];
            System.arraycopy(data, 0, ret, 0, data.length);
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    // Always returns a buffer of size bytes, which stays zero-filled where the file is missing or
    // shorter than offset + size. Null is returned only when the allocation runs out of memory.
    public static byte[] readFileChunk(String path, int offset, int size) {
        byte[] retData = null;
        try {
            retData = new byte[size];
            try (FileInputStream fStream = new FileInputStream(path)) {
                fStream.skip(offset);
                fStream.read(retData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError oomError) {
            oomError.printStackTrace();
            return null;
        }
        return retData;
    }

    public static byte[] readStreamChunk(FileInputStream fStream, int offset, int size) {
        // Exceptions are only printed, so the caller may get a zero-filled or partly filled
        // buffer. A file stream has no mark/reset, so its channel's position is put back instead.
        byte[] retData = new byte[size];
        try {
            long start = fStream.getChannel().position();
            fStream.skip(offset);
            fStream.read(retData);
            fStream.getChannel().position(start);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retData;
    }

    // Copies length bytes starting at position into a new buffer whose cursor starts at 0. Unlike
    // readBytes, this has no shortfall fallback: if fewer than length bytes remain, arraycopy
    // throws and position is not advanced.
    public FileBuffer readBuffer(int length) {
        byte[] out = new byte[length];
        System.arraycopy(data, position, out, 0, length);
        position += length;
        return new FileBuffer(out);
    }

    // A negative count throws NegativeArraySizeException, because the allocation sits outside the
    // try. For example, with 10 bytes of data and position 8, readBytes(4) sees 12 > 10, returns
    // four zeros and leaves position at 8.
    public byte[] readBytes(int numBytes) {
        // requests above 20 MB yield a single zero byte
        if (numBytes > 20971520) {
            return new byte[]{0};
        }
        byte[] ret = new byte[numBytes];

        try {
            // not enough data left: return zeros without advancing
            if (position + numBytes > data.length) {
                for (int i = 0; i < numBytes; i++) {
                    ret[i] = 0;
                }
                return ret;
            }

            System.arraycopy(data, position, ret, 0, numBytes);
            position += numBytes;
        } catch (Exception e) {
            e.printStackTrace();
            return ret;
        }
        return ret;
    }

    // Decodes exactly six bytes with the platform default charset.
    public String readFixedString() {
        return new String(readBytes(6));
    }

    // Bytes 01 02 00 00 give 0x0201 = 513. If fewer than four bytes remain, readBytes returns
    // zeros, so the result is 0 and the cursor does not move.
    public int readInt() {
        return FileBuffer.bytesToInt(readBytes(4));
    }

    // Reads the layout written by writeLengthPrefixedString. The bytes are decoded with the
    // default charset, which on Android is UTF-8 and so matches the writer. A length over 20 MB
    // yields a one-character "\0" string.
    public String readLengthPrefixedString() {
        int length = readInt();
        return new String(readBytes(length));
    }

    // Reads the layout written by writeByteArray. A negative length makes readBytes throw, which
    // is caught here and turns into a null return.
    public byte[] readLengthPrefixedBytes() {
        byte[] retBytes = null;
        try {
            int length = FileBuffer.bytesToInt(readBytes(4));
            retBytes = readBytes(length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retBytes;
    }

    // Consumes a full 4-byte int, matching writeBoolean. Any nonzero value counts as true.
    public Boolean readBoolean() {
        int b = this.readInt();
        return b != 0;
    }

    // "UnicodeLittleUnmarked" is UTF-16 little-endian with no byte-order mark, so two bytes decode
    // to one BMP character. Bytes 41 00 give "A".
    public String readUnicodeChar() {
        byte[] temp = readBytes(2);
        String s;
        try {
            s = new String(temp, "UnicodeLittleUnmarked");
        } catch (UnsupportedEncodingException e) {
            s = "";
        }
        return s;
    }

    public int length() {
        return data == null ? 0 : data.length;
    }

    // Only the content is dropped; position keeps its value. After this, length() returns 0 and
    // readBytes returns zeros.
    public void clear() {
        data = null;
    }

    // little-endian 4-byte integer
    public static int bytesToInt(byte[] bytes) {
        int n = 0;
        for (int i = 0; i < 4; i++) {
            n += (bytes[i] & 0x000000FF) << (i * 8);
        }
        return n;
    }

    // arraycopy checks bounds before copying, so an out-of-range request prints the error and
    // returns an all-zero array of the requested length.
    public static byte[] copyRange(byte[] input, int start, int length) {
        byte[] out = new byte[length];
        try {
            System.arraycopy(input, start, out, 0, length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return out;
    }

    // appends the int as 4 little-endian bytes
    public static void writeInt(int input, List<Byte> out) {
        byte[] outByte = new byte[4];
        outByte[3] = (byte) (input >> 24);
        outByte[2] = (byte) (input << 8 >> 24);
        outByte[1] = (byte) (input << 16 >> 24);
        outByte[0] = (byte) (input << 24 >> 24);

        out.add(outByte[0]);
        out.add(outByte[1]);
        out.add(outByte[2]);
        out.add(outByte[3]);
    }

    // Stored as a full int, 1 or 0, so readBoolean reads four bytes back.
    public static void writeBoolean(boolean input, List<Byte> out) {
        FileBuffer.writeInt(input ? 1 : 0, out);
    }

    // The prefix counts UTF-8 bytes, not characters: "é" writes length 2. A null string writes a
    // zero length with no payload.
    public static void writeLengthPrefixedString(String strInput, List<Byte> out) {
        try {
            if (strInput == null) {
                strInput = "";
            }
            byte[] input;
            input = strInput.getBytes("UTF-8");
            FileBuffer.writeInt(input.length, out);

            for (int i = 0; i < input.length; i++) {
                out.add(input[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The length is taken before anything is appended, so a null array leaves out unchanged.
    public static void writeByteArray(byte[] input, List<Byte> out) {
        try {
            int length = input.length;
            FileBuffer.writeInt(length, out);

            for (int i = 0; i < length; i++) {
                out.add(input[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // No length prefix is written, so the reader must already know the byte count.
    public static void writeRawString(String strInput, List<Byte> out) {
        try {
            byte[] input;
            input = strInput.getBytes("UTF-8");
            for (int i = 0; i < input.length; i++) {
                out.add(input[i]);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void zeroFileRange(String fileName, int startPos, int endPos,
                                     byte[] data) {
        // The literal true picks the primitive boolean constructor. The zeroing loop below works
        // on the copy that copyData returns.
        byte[] fileData = new FileBuffer(fileName, true).copyData();
        int i;
        for (i = startPos; i < endPos; i++) {
            fileData[i] = 0;
        }
    }

    // Appends the UTF-8 bytes only to an existing file; a missing file gives false without
    // creating it.
    public static boolean appendString(String inputPath, String strInput) {
        boolean result = false;
        File file = new File(inputPath);
        if (file.exists()) {
            try (FileOutputStream fos = new FileOutputStream(file, true);
                 DataOutputStream dos = new DataOutputStream(fos)) {
                byte[] writeBytes = null;
                try {
                    writeBytes = strInput.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                    return false;
                }

                dos.write(writeBytes);
                result = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }


    // Removes every ":" and "?" from the whole path, so "a:b?.bin" becomes "ab.bin". An existing
    // file is truncated and replaced. The method returns false only if creating or writing the
    // file fails.
    public static boolean writeBytes(String inputPath, byte[] inputBytes) {
        inputPath = inputPath.replaceAll(":", "");
        // replaceAll takes a regex, so "?" has to be escaped to match literally.
        inputPath = inputPath.replaceAll("\\?", "");

        boolean submitted = true;
        File file = new File(inputPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                submitted = false;
                return submitted;
            }
            try (FileOutputStream fos = new FileOutputStream(file);
                 DataOutputStream dos = new DataOutputStream(fos)) {
                dos.write(inputBytes);
            } catch (IOException e) {
                submitted = false;
            }

        } else {
            try (FileOutputStream fos = new FileOutputStream(file);
                 DataOutputStream dos = new DataOutputStream(fos)) {
                dos.write(inputBytes);
            } catch (IOException e) {
                submitted = false;
            }

        }

        return submitted;
    }

    // Overwrites bytes in place from offset without truncating anything after them. Mode "rw"
    // creates a missing file, and seeking past the end grows the file.
    public static boolean writeAt(String inputPath, int offset, byte[] inputBytes) {
        try {
            RandomAccessFile raf = new RandomAccessFile(inputPath, "rw");
            raf.seek(offset);
            raf.write(inputBytes);
            raf.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public static void writeFileBytes(String inputPath, List<Byte> writeBytes) {
        File file = new File(inputPath);
        try {
            // The file is deleted and recreated so no old content remains. Errors are logged, a
            // file that could not be written is removed, and the caller gets no result.
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
                file.createNewFile();
            }

        } catch (IOException e1) {
            e1.printStackTrace();
            Log.e("WEB", "ERROR:" + e1.toString());
        }

        try (FileOutputStream fos = new FileOutputStream(file);
             DataOutputStream dos = new DataOutputStream(fos)) {
            // Unboxes the list into a plain array so it can be written in one call.
            byte[] temp = new byte[writeBytes.size()];
            for (int i = 0; i < writeBytes.size(); i++) {
                temp[i] = writeBytes.get(i);
            }

            dos.write(temp);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("WEB", "ERROR:" + e.toString());
            // A failed write leaves no truncated file behind to be read back.
            file.delete();
        }
    }

    // Appends only to an existing file, writing a copy of the input array. A missing file gives
    // false.
    public static boolean appendBytes(String inputPath, byte[] inputBytes) {
        boolean result = false;
        File file = new File(inputPath);
        if (file.exists()) {
            try (FileOutputStream fos = new FileOutputStream(file, true);
                 DataOutputStream dos = new DataOutputStream(fos)) {
                byte[] writeBytes = new byte[inputBytes.length];

                for (int writeI = 0; writeI < inputBytes.length; writeI++) {
                    writeBytes[writeI] = inputBytes[writeI];
                }

                dos.write(writeBytes);
                result = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // Uses the same byte order as writeInt, so 1 is appended as 01 00 00 00 to an existing file.
    public static boolean appendInt(String inputPath, int input) {
        boolean result = false;
        File file = new File(inputPath);
        if (file.exists()) {
            try (FileOutputStream fos = new FileOutputStream(file, true);
                 DataOutputStream dos = new DataOutputStream(fos)) {
                byte outByte[] = new byte[4];
                outByte[3] = (byte) (input >> 24);
                outByte[2] = (byte) (input << 8 >> 24);
                outByte[1] = (byte) (input << 16 >> 24);
                outByte[0] = (byte) (input << 24 >> 24);

                dos.write(outByte);
                result = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // Streams one asset into outputPath in 1 KB chunks, creating parent directories first. Any
    // failure is only printed, so the caller cannot tell if the copy succeeded.
    public static void copyAsset(String inputPath, String outputPath,
                                 Context context) {
        try {
            // Everything after the last "/" is cut off. For "/a/b/c.txt" this leaves "/a/b/",
            // which is then created if missing.
            String tempPath = outputPath.substring(0, outputPath.lastIndexOf('/') + 1);
            File tempDir = new File(tempPath);
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }

            try (OutputStream out = new FileOutputStream(outputPath);
                 InputStream in = context.getAssets().open(inputPath)) {
                byte[] buffer = new byte[1024];
                int read = in.read(buffer);
                // read returns -1 at the end of the asset, which ends the loop.
                while (read > 0) {
                    out.write(buffer, 0, read);
                    read = in.read(buffer);
                }
                out.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Copies one asset directory into prevPath and recurses into subdirectories. brandMap can
    // redirect a target directory by its name, and extMap can rename a file. If listing fails,
    // nothing is copied; a failure on one entry is printed and the rest still run.
    public static void copyAssetsTree(String inputPath, String prevPath,
                                      Context context, HashMap<String, String> extMap, HashMap<String, String> brandMap) {
        //Method can be used to copy directory and files from asset folder
        String[] fileNames = null;
        try {
            fileNames = context.getResources().getAssets().list(inputPath);
        } catch (IOException e) {
            return;
        }
        Log.d("原路径", prevPath);
        // prevPath is expected to end with "/". For "/sd/x/foo/", dirPath is "/sd/x/foo" and
        // dirName is "foo".
        String dirPath = prevPath.substring(0, prevPath.lastIndexOf("/"));
        String dirName = dirPath.substring(dirPath.lastIndexOf("/") + 1, dirPath.length());
        String targetPath = prevPath;
        // With prevPath "/sd/x/foo/" and brandMap foo -> "\bar", parentPath is "/sd/x" and the
        // target is "/sd/x/bar". The mapped value is joined with no separator, so it must start
        // with one.
        if (brandMap.get(dirName) != null) {
            String parentPath = dirPath.substring(0, dirPath.lastIndexOf("/"));
            targetPath = parentPath + brandMap.get(dirName).replace('\\', '/');
        }
        Log.d("分离路径", dirName);
        Log.d("新路径", targetPath);

        File targetDir = new File(targetPath);

        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        for (int i = 0; i < fileNames.length; i++) {

            try {
                String f = fileNames[i];
                // Entries are split by name alone: a name containing "." is copied as a file, and
                // any other name is treated as a directory.
                if (f.contains(".")) {
                    String newFileName;

                    if (extMap.get(f) != null) {
                        // A mapped name gets "0" appended, so extMap a.png -> "b" writes a file
                        // named "b0".
                        newFileName = extMap.get(f) + "0";

                    } else {
                        newFileName = f;
                    }
                    File outfile = new File(targetDir, newFileName);
                    if (outfile.exists()) {
                        outfile.delete();
                    }

                    InputStream in;
                    // Entries of the root listing are opened by bare name, so no leading "/" is
                    // added.
                    if (inputPath.length() != 0) {
                        in = context.getAssets().open(inputPath + "/" + f);
                    } else {
                        in = context.getAssets().open(f);
                    }
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(outfile);

                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        in.close();
                        if (out != null) {
                            out.close();
                        }
                    }
                } else {
                    if (inputPath.length() == 0) {
                        // From the root, the child "foo" under prevPath "/sd/x/" recurses with
                        // "/sd/x/foo/", keeping the trailing "/" that the name parsing above
                        // needs.
                        copyAssetsTree(fileNames[i], prevPath + f + "/", context, extMap, brandMap);
                    } else {
                        copyAssetsTree(inputPath + "/" + fileNames[i], prevPath + "/" + f + "/", context, extMap, brandMap);
                    }
                }
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    // The result keeps the leading slash: "/a/b.txt" gives "/b.txt". A path without "/" gives "".
    public static String getLastPathSegment(String fileName) {
        if (fileName == null) {
            return "";
        }
        if (fileName.lastIndexOf("/") < 0) {
            return "";
        }
        return fileName.substring(fileName.lastIndexOf("/"), fileName.length());
    }

    // The result keeps the dot and looks only at the last one, so "x.tar.gz" gives ".gz".
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        if (path.lastIndexOf(".") < 0) {
            return "";
        }
        return path.substring(path.lastIndexOf("."), path.length());
    }

    // "/a/b" gives "/a"; "/a" gives "" because the slash is at index 0.
    public static String parentDirectory(String path) {
        if (path == null) {
            return "";
        }
        if (path.lastIndexOf("/") < 0) {
            return "";
        }
        return path.substring(0, path.lastIndexOf("/"));
    }

    // A null path makes the File constructor throw, which is caught and reported as false.
    public static boolean fileExists(String path) {
        boolean exists = false;
        File file;
        try {
            file = new File(path);
            if (file.exists()) {
                exists = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            exists = false;
        }
        return exists;
    }

    // The thresholds use strict greater-than, so 1024 gives "1024B" and 1536 gives "1.50KB". The
    // format uses the default locale, so the decimal separator can be a comma.
    public static String formatSize(int fSize) {
        if (fSize > 1048576 * 1024) {
            return String.format("%.2f", fSize / 1024f / 1024f / 1024f) + "GB";
        } else if (fSize > 1048576) {
            return String.format("%.2f", fSize / 1024f / 1024f) + "MB";
        } else if (fSize > 1024) {
            return String.format("%.2f", fSize / 1024f) + "KB";
        } else {
            return fSize + "B";
        }
    }

    // 1048576 * 1024 is computed as the int 1073741824 and then widened. Sizes of 1024 GB and
    // above are still shown in GB.
    public static String formatSize(long fSize) {
        if (fSize > 1048576 * 1024) {
            return String.format("%.2f", fSize / 1024f / 1024f / 1024f) + "GB";
        } else if (fSize > 1048576) {
            return String.format("%.2f", fSize / 1024f / 1024f) + "MB";
        } else if (fSize > 1024) {
            return String.format("%.2f", fSize / 1024f) + "KB";
        } else {
            return fSize + "B";
        }
    }

    // The file name is appended directly, so gamePath must end with a separator. On running out of
    // memory, the whole gamePath tree is deleted before null is returned.
    public static byte[] readGameChunk(String gamePath, int offset, int size) {
        byte[] retData = null;
        try {
            retData = new byte[size];
            try (FileInputStream fStream = new FileInputStream(gamePath + "game.oge")) {
                fStream.skip(offset);
                fStream.read(retData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError oomError) {
            oomError.printStackTrace();
            try {
                deleteRecursive(new File(gamePath));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        return retData;
    }

    // Deletes children first so each directory is empty when deleted itself. It stops and returns
    // false at the first entry that cannot be deleted.
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursive(new File(fileOrDirectory, children[i]))) {
                    return false;
                }
            }
        }

        return fileOrDirectory.delete();
    }

    // Uses available(), which for a file stream is its length. A missing or unreadable file gives
    // 0.
    public static int fileSize(String path) {
        FileInputStream fStream = null;
        int size = 0;
        try {
            fStream = new FileInputStream(path);
            try {
                size = fStream.available();
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (fStream != null) {
                try {
                    fStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    // Keeps an entry if fileType appears anywhere in its name: ".oge" keeps both "game.oge" and
    // "a.oge.bak". A non-empty subdirectory is not removed, because delete on it fails.
    public static void deleteFilesExcept(File gameFolder, String fileType) {
        if (gameFolder.isDirectory()) {
            String[] children = gameFolder.list();
            for (String child : children) {
                File file = new File(gameFolder.getAbsolutePath() + "/" + child);
                if (!child.contains(fileType) && file.exists()) {
                    file.delete();
                }
            }
        }
    }

    // Equal names return false without touching anything. An existing target is deleted first, and
    // the result is whatever renameTo reports; a missing source gives false.
    public static boolean renameFile(String dirPath, String oldFileName, String newFileName) {
        boolean result = false;
        if (!oldFileName.equals(newFileName)) {
            File oldFile = new File(dirPath + "/" + oldFileName);
            File newFile = new File(dirPath + "/" + newFileName);

            if (oldFile.exists()) {
                if (newFile.exists()) {
                    newFile.delete();
                }
                result = oldFile.renameTo(newFile);
            }
        }
        return result;
    }
}
