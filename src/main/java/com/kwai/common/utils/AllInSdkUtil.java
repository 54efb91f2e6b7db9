package com.kwai.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Helpers of the SDK's setup: the app's manifest meta-data, config files in the assets, the
 * current process, JSON building and picked files.
 */
public class AllInSdkUtil {
    private static final String TAG = "AllInSdkUtil";

    /** A meta-data value of the app's manifest as text; null when absent. */
    public static String getMetaDataByKey(String key) {
        Context context = GlobalData.getContext();
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            Flog.e(TAG, "meta-data " + key + ": " + e.getMessage());
        }
        return null;
    }

    /** An asset in properties form; null when it can't be read. */
    public static Properties getProperties(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            Properties properties = new Properties();
            properties.load(new InputStreamReader(in, "UTF-8"));
            return properties;
        } catch (Exception e) {
            Flog.e(TAG, "read asset " + fileName + ": " + e.getMessage());
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * The "key=value" lines of an asset, trimmed; blank lines and lines starting with '#' are
     * skipped. Null when the asset can't be read.
     */
    public static Map<String, String> getAssetConfigLines(Context context, String fileName) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            Map<String, String> lines = new HashMap<>();
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.isEmpty() || line.startsWith("#") || eq <= 0) {
                    continue;
                }
                lines.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
            return lines;
        } catch (Exception e) {
            Flog.d(TAG, "read asset " + fileName + ": " + e.getMessage());
            return null;
        } finally {
            IOUtils.closeQuietly(reader);
        }
    }

    /** Puts a value without throwing; a Bundle goes in as an object of its entries. */
    public static void putJson(JSONObject json, String key, Object value) {
        try {
            if (value instanceof Bundle) {
                Bundle bundle = (Bundle) value;
                JSONObject object = new JSONObject();
                for (String name : bundle.keySet()) {
                    object.put(name, bundle.get(name));
                }
                value = object;
            }
            json.put(key, value);
        } catch (Exception e) {
            Flog.e(TAG, "put " + key + ": " + e.getMessage());
        }
    }

    /** Whether this process is the app's main one (named after the package); true when unknown. */
    public static boolean isMainProcess(Context context) {
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name)) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        return TextUtils.isEmpty(name) || name.equals(context.getPackageName());
    }

    /**
     * A path to read a picked file from: the file itself for file: uris and media rows that give
     * one, else a copy in the cache dir.
     */
    public static String parseFilePath(Context context, Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            Flog.d(TAG, "query " + uri + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        InputStream in = context.getContentResolver().openInputStream(uri);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
        return copy.getAbsolutePath();
    }
}
