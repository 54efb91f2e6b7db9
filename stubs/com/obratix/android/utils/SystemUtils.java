// Stand-in for the channel SDK's (com.obratix) system helper: reads a small system file and a system property.
package com.obratix.android.utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SystemUtils {

    /** The file's text, trimmed, or null when it can't be read. */
    public static String readFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        } catch (Throwable e) {
            return null;
        }
    }

    /** The system property's value, or null when it can't be read. */
    public static String getProperty(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Throwable e) {
            return null;
        }
    }
}
