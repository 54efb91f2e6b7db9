package com.kuaishou.dfp.env;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Reads a kept id file from the top of shared storage, where it outlives the app's own data.
 */
public class StorageIdReader {
    /** The named file's text, or "" when it is missing or can't be read (no permission, not a file). */
    public static String read(Context context, String name) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        if (!file.isFile() || !file.canRead()) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Throwable e) {
            return "";
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
