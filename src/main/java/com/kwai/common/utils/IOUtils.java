/*
 * Static helpers for Android file handling: they probe directory writability, delete, copy, rename
 * and measure files and folders, pull names apart from path strings, and read and write text and
 * serialized objects. Nearly every method catches its own exceptions and reports failure through a
 * false, 0, "" or null result, or does nothing. The exceptions are deleteContents, readAll and
 * readFully, which throw IOException. The recursive deletes and size sums build child paths by
 * string concatenation, so they accept paths with or without a trailing separator. The many close
 * overloads let callers release streams, sockets, selectors, zip files and HTTP connections in
 * finally blocks without their own try/catch.
 */
package com.kwai.common.utils;

import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.channels.Selector;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.zip.ZipFile;

public class IOUtils {
    public static final Charset US_ASCII = Charset.forName("US-ASCII");
    public static final Charset UTF_8 = Charset.forName("UTF-8");


    /**
     * Probes by creating a subdirectory named "." plus the current milliseconds and deleting it
     * again, so true means both mkdir and delete succeeded; a null or missing directory gives
     * false, and so does an existing entry with the same name, because mkdir then fails.
     */
    public static boolean canWrite(File directory) {
        if (directory == null) return false;

        if (directory.exists()) {
            boolean canWrite = false;
            String name = "." + System.currentTimeMillis();
            File tempDir = new File(directory, name);
            canWrite = tempDir.mkdir();
            if (canWrite) {
                canWrite = tempDir.delete();
            }
            return canWrite;
        }

        return false;
    }

    /**
     * 清空指定目录下的文件
     */
    public static void clearPath(String filePath) {
        // Removes everything inside the directory but keeps the directory itself: regular files
        // are deleted one by one and each subdirectory goes whole through deletePath; a path that
        // is not an existing directory is left alone.
        File floder = new File(filePath);

        if (floder.exists() && floder.isDirectory()) {
            String[] templist = floder.list();
            File temp = null;

            for (int i = 0; i < templist.length; i++) {
                String path = null;

                // Joins with a separator only when filePath lacks a trailing one, so both "/a/b"
                // and "/a/b/" give "/a/b/child".
                if (filePath.endsWith(File.separator)) {
                    path = filePath + templist[i];
                } else {
                    path = filePath + File.separator + templist[i];
                }
                temp = new File(path);

                if (temp.isFile())
                    temp.delete();

                if (temp.isDirectory()) {
                    deletePath(path);
                }
            }
        }
    }

    /**
     * Ignores null and swallows any IOException from close, so it can run in a finally block
     * without hiding an earlier exception.
     */
    public static void close(Closeable c) {
        if (c == null)
            return;

        try {
            c.close();
        } catch (IOException e) {
        }
    }

    public static void close(URLConnection urlConnection) {
        // instanceof is false for null, so null and non-HTTP connections are skipped without
        // error.
        if (urlConnection instanceof HttpURLConnection) {
            ((HttpURLConnection) urlConnection).disconnect();
        }
    }


    public static void close(ZipFile file) {
        if (file == null)
            return;

        try {
            file.close();
        } catch (IOException e) {
        }
    }

    /**
     * Flushes Flushable objects before closing so buffered data reaches the target, and swallows
     * any Exception from either step; the close is attempted even when the flush fails.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            if ((closeable instanceof Flushable)) {
                try {
                    ((Flushable) closeable).flush();
                } catch (Exception e) {
                }
            }
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Closes without flushing, unlike the stream, reader and writer overloads below, which go
     * through closeQuietly and flush first; Java picks those more specific overloads when the
     * argument's static type matches them.
     */
    public static void closeSocketQuietly(Closeable closeable) {
        try {
            if (null != closeable) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    public static void closeSocketQuietly(InputStream inputStream) {
        closeQuietly(inputStream);
    }

    public static void closeSocketQuietly(OutputStream outputStream) {
        closeQuietly(outputStream);
    }

    public static void closeSocketQuietly(Reader reader) {
        closeQuietly(reader);
    }

    public static void closeSocketQuietly(Writer writer) {
        closeQuietly(writer);
    }

    public static void closeSocketQuietly(ServerSocket serverSocket) {
        try {
            if (null != serverSocket) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
    }

    public static void closeSocketQuietly(Socket socket) {
        try {
            if (null != socket) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }

    public static void closeSocketQuietly(Selector selector) {
        try {
            if (null != selector) {
                selector.close();
            }
        } catch (IOException ignored) {
        }
    }

    public static boolean copyFile(File sourceFile, File targetFile) {
        boolean result = false;

        // Gives false without touching anything when the source is missing or is not a regular
        // file, or when the target is a directory; any existing target file is deleted before
        // copying.
        if (sourceFile.exists() && sourceFile.isFile()) {
            if (targetFile.isDirectory()) {
                return false;
            } else {
                if (targetFile.exists()) {
                    targetFile.delete();
                }
            }

            InputStream inStream = null;
            OutputStream outStream = null;

            try {
                inStream = new BufferedInputStream(new FileInputStream(sourceFile));
                outStream = new BufferedOutputStream(new FileOutputStream(targetFile));

                byte[] buffer = new byte[2048];
                int len = 0;

                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }

                // The explicit closes let a flush or close failure reach the catch and keep result
                // false; the closes in finally then have no effect on streams that are already
                // closed, and they close the streams when an earlier step threw.
                inStream.close();
                outStream.flush();
                outStream.close();

                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                close(inStream);
                close(outStream);
            }
        }

        return result;
    }

    public static boolean copyFile(String fromFilePath, String toPath) {
        return copyFile(new File(fromFilePath), new File(toPath));
    }

    /**
     * Empties dir depth first, deleting each subdirectory after its contents, and leaves dir
     * itself in place; the first entry that fails to delete throws, leaving the remaining entries
     * as they are, and a null from listFiles (not a directory, or unreadable) throws as well.
     */
    public static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("not a readable directory: " + dir);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }

    public static void deleteFile(String fileStoragePath) {
        if (TextUtils.isEmpty(fileStoragePath)) return;
        File fileForBusiness = new File(fileStoragePath);
        // Deletes only regular files; a directory at that path is left untouched.
        if (fileForBusiness.exists() && fileForBusiness.isFile()) {
            fileForBusiness.delete();
        }
    }

    /**
     * Removes a file, or a directory and all its contents, ignoring individual delete failures;
     * the directory is deleted last because File.delete only removes an empty directory, so a
     * child that could not be removed also leaves its parent in place.
     */
    public static void deletePath(String filePath) {
        String tmp = null;

        File file = new File(filePath);

        if (!file.exists()) {
            return;
        }

        if (file.isFile()){
            file.delete();
            return;
        }

        String[] listFileNames = file.list();

        if (listFileNames == null) {
            return;
        }

        for (String fileName : listFileNames) {

            if (fileName == null)
                continue;

            if (filePath.endsWith(File.separator)) {
                tmp = filePath + fileName;
            } else {
                tmp = filePath + File.separator + fileName;
            }

            File fileChild = new File(tmp);

            if (fileChild.isFile()) {
                fileChild.delete();
            }

            if (fileChild.isDirectory()) {
                deletePath(tmp);
            }
        }

        file.delete();
    }

    /**
     * 路径是否存在
     */
    public static boolean exists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File f = new File(path);
        return f.exists();
    }

    /**
     * Reports the total size of the filesystem holding path, not the size of the file: block count
     * times block size, for example 1,000,000 blocks of 4096 bytes give 4,096,000,000; an empty or
     * missing path, or any exception from StatFs, gives 0.
     */
    public static long getAllBytes(String path) {

        if (TextUtils.isEmpty(path)) {
            return 0L;
        }

        long allBytes = 0;

        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);

                if (file.exists()) {
                    StatFs statFs = new StatFs(path);
                    long BlockSize = statFs.getBlockSize();
                    long BlockCount = statFs.getBlockCount();
                    allBytes = BlockCount * BlockSize;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return allBytes;
    }

    /**
     * Same StatFs calculation as getAllBytes, but counts only the available blocks, so the result
     * is the free space on that filesystem; any failure gives 0.
     */
    public static long getAvailableBytes(String path) {
        try {
            long availableBlocks = 0L;

            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);

                if (file.exists()) {
                    StatFs statFs = new StatFs(path);
                    availableBlocks = statFs.getAvailableBlocks();

                    return availableBlocks * statFs.getBlockSize();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0L;
    }

    /**
     * Takes the text after the last dot and upper-cases it with Locale.US, so "photo.jpeg" gives
     * "JPEG"; no dot, or a dot as the last character as in "archive.", gives "".
     */
    public static String getFileExtension(String filename) {
        int index = filename.lastIndexOf(".");
        if (index < 0 || index >= filename.length() - 1) {
            return "";
        } else {
            return filename.substring(index + 1).toUpperCase(Locale.US);
        }
    }

    /**
     * Drops one trailing slash, then keeps the text after the last slash, so "/sdcard/a/b.txt/"
     * gives "b.txt"; a path with no slash comes back unchanged.
     */
    public static String getFileName(String filePath) {
        int index;
        String fileName = filePath;
        if (fileName.endsWith("/")) {
            fileName = fileName.substring(0, fileName.length() - 1);
        }

        index = fileName.lastIndexOf("/");

        if (index > 0 && index < fileName.length() - 1) {
            fileName = fileName.substring(index + 1);
        }

        return fileName;
    }

    /**
     * Cuts at the last dot only when that dot is not the first character, so "clip.mp4" gives
     * "clip" while ".nomedia" stays whole.
     */
    public static String getFileNameWithoutExtension(String filePath) {
        String fileName = getFileName(filePath);

        if (fileName != null && fileName.length() > 0) {
            int dotIndex = fileName.lastIndexOf('.');

            if (dotIndex > 0) {
                fileName = fileName.substring(0, dotIndex);
            }
        }

        return fileName;
    }

    /**
     * Sums sizes recursively; an empty or missing path gives 0, and a directory starts from its
     * own length() before its children are added.
     */
    public static long getFileSize(String fileStoragePath) {
        if (TextUtils.isEmpty(fileStoragePath)) {
            return 0L;
        }
        File fileForBusiness = new File(fileStoragePath);

        // 此文件不存在
        if (!fileForBusiness.exists()) {
            return 0L;
        }
        long dirSize = fileForBusiness.length();

        // 如果是文件夹
        if (fileForBusiness.isDirectory()) {
            File[] files = fileForBusiness.listFiles();
            if (files != null) {
                for (File file : files) {
                    try {
                        String path = file.getAbsolutePath();
                        dirSize += getFileSize(path);
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                        return 0L;
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        return 0L;
                    }
                }
            }
        }

        return dirSize;
    }

    /**
     * Drops one trailing slash and cuts at the last slash: "/a/b/" gives "/a", "/a" gives "" and
     * "name" with no slash gives null.
     */
    public static String getParentFilePath(String filePath) {
        int index;
        String parentFilePath = filePath;

        if (parentFilePath.endsWith("/"))
            parentFilePath = parentFilePath.substring(0, parentFilePath.length() - 1);

        index = parentFilePath.lastIndexOf("/");

        if (index >= 0) {
            parentFilePath = parentFilePath.substring(0, index);
            return parentFilePath;
        }

        return null;
    }

    /**
     * 创建文件夹
     */
    public static boolean mkdir(String destDirName) {
        File absDir = new File(destDirName);

        // mkdirs also creates any missing parents, and returns false when the directory already
        // exists.
        return absDir.mkdirs();
    }

    /**
     * Reads the reader to its end in 1024-char chunks and always closes it, even when a read
     * throws; readFully below does the same.
     */
    public static String readAll(Reader reader) throws IOException {
        try {
            StringWriter writer = new StringWriter();
            char[] buffer = new char[1024];
            for (int count; (count = reader.read(buffer)) != -1; ) {
                writer.write(buffer, 0, count);
            }
            return writer.toString();
        } finally {
            reader.close();
        }
    }

    /**
     * 获取文件内容（第一行的字符）
     */
    public static String readFileFirstLine(String filePath) {
        BufferedReader bf = null;
        String fileContent = "";

        try {
            bf = new BufferedReader(new FileReader(filePath));
            fileContent = bf.readLine();
            bf.close();
        } catch (Exception e) {
            return "";
        } finally {
            try {
                if (bf != null) {
                    bf.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        return fileContent;
    }

    public static String readFully(Reader reader) throws IOException {
        try {
            StringWriter writer = new StringWriter();
            char[] buffer = new char[1024];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, count);
            }
            return writer.toString();
        } finally {
            reader.close();
        }
    }

    /**
     * Returns null on any Throwable, including a missing file or an unknown class; the cast to T
     * is unchecked, so a type mismatch only shows up as a ClassCastException where the caller
     * assigns the result.
     */
    public static <T extends Serializable> T readObject(File objectFile) {
        ObjectInputStream ois = null;
        T object = null;
        try {
            ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(objectFile)));
            object = (T) ois.readObject();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            close(ois);
        }
        return object;
    }

    public static boolean renameFile(String fromFile, String toFile) {
        File f = new File(fromFile);
        File t = new File(toFile);

        if (!f.exists()) {
            return false;
        }

        // Gives false when the source is missing; otherwise the outcome is whatever File.renameTo
        // reports, which can also be false, for example when the target cannot be replaced.
        return f.renameTo(t);
    }

    public static void setPermissions(String file, int mode) {
        // Passes the path, the mode and -1 for both remaining arguments to
        // android.os.FileUtils.setPermissions by class and method name through JavaCalls.
        JavaCalls.callStaticMethod("android.os.FileUtils", "setPermissions", file, mode, -1, -1);
    }

    /**
     * Copies the stream into localFile in 4096-byte chunks, replacing any existing content, and
     * closes both the input stream and the file stream whatever happens; errors are only printed.
     */
    public static void write(InputStream inputStream, File localFile) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(localFile);
            byte[] buf = new byte[4096];
            int len = 0;
            while ((len = inputStream.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();

        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            close(inputStream);
            close(fos);
        }
    }

    public static void write(String path, String data, boolean append) {
        FileWriter fw = null;
        try {
            File file = new File(path);
            // Creates missing parent directories and an empty file first, so the FileWriter open
            // does not fail on a new path.
            if (!file.exists()) {
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                file.createNewFile();
            }

            // FileWriter encodes with the platform default charset, and append chooses between
            // adding to the end and replacing the content.
            fw = new FileWriter(path, append);
            fw.write(data);

        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Serializes object into objectFile, replacing any existing content; a failure, such as a
     * non-serializable field, is only printed and can leave a partial file behind.
     */
    public static void writeObject(Serializable object, File objectFile) {
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(objectFile)));
            oos.writeObject(object);
            oos.flush();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            close(oos);
        }
    }
}
