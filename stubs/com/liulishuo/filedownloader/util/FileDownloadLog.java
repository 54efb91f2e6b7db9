// Stand-in for the file downloader's log switch: NEED_LOG turns its log output on.
package com.liulishuo.filedownloader.util;

import android.util.Log;

public class FileDownloadLog {
    public static boolean NEED_LOG = false;

    public static void d(Object who, String message) {
        if (NEED_LOG) {
            Log.d("FileDownloader", who.getClass().getSimpleName() + ": " + message);
        }
    }
}
