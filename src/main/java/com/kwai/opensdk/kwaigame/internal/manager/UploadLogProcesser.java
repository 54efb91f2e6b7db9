/*
 * process reads the two flags and decides whether an upload is due, then runs upload on a worker
 * thread. upload zips the log root into the cache folder and hands it to FileUploadManager. On
 * completion it posts the returned address to the log-save URL. The two volatile flags are shared
 * between the heartbeat caller and the workers.
 */
package com.kwai.opensdk.kwaigame.internal.manager;

import android.content.Context;

import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.action.ActionTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.FileUploadManager;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.common.utils.ThreadUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The "upload_log" action of the user-status heartbeat. When the server asks for the logs
 * (need_upload: once per run; force_upload: every time it asks), the SDK and game log files are
 * zipped, uploaded, and the uploaded file's address is saved for the logged-in game user.
 */
public class UploadLogProcesser implements ActionTask.ActionProcesser {
    private static final String TAG = "UploadLogProcesser";
    /**
     * Set only after the server confirms the saved address; from then on it blocks need_upload
     * requests for the rest of the process.
     */
    private volatile boolean mUploaded;
    /**
     * True while a worker is inside upload(), so requests that overlap it are dropped.
     */
    private volatile boolean mUploading;

    @Override
    public void process(Object actionContent) {
        boolean need;
        boolean force;
        try {
            // The action is read as a string. Content that doesn't parse as a JSON object is
            // logged and ignored, and missing flags read as false.
            JSONObject action = new JSONObject(String.valueOf(actionContent));
            need = action.optBoolean("need_upload");
            force = action.optBoolean("force_upload");
        } catch (Exception e) {
            Flog.e(TAG, "bad upload_log action: " + actionContent);
            return;
        }
        // Example: need true and not yet uploaded proceeds; need true after a success is skipped;
        // force true proceeds regardless; both flags false is skipped.
        if (!force && (!need || mUploaded)) {
            return;
        }
        if (mUploading) {
            return;
        }
        mUploading = true;
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    upload();
                } finally {
                    // Cleared in finally, so an exception in upload() doesn't block later
                    // requests.
                    mUploading = false;
                }
            }
        });
    }

    @Override
    public void onFailed() {
        Flog.d(TAG, "upload_log action failed");
    }

    @Override
    public void onNoConfig() {
        Flog.v(TAG, "no upload_log action");
    }

    private void upload() {
        Context context = GlobalData.getContext();
        // With no global context nothing is zipped and mUploaded stays false, so the next request
        // tries again.
        if (context == null) {
            return;
        }
        // The timestamp keeps each zip's name distinct in the cache folder.
        final File zip = new File(context.getCacheDir(), "allin_log_" + System.currentTimeMillis() + ".zip");
        try {
            zipDir(DataUtil.getLogRootDir(context), zip);
        } catch (IOException e) {
            Flog.e(TAG, "zip logs: " + e.getMessage());
            // A half-written zip is removed before giving up.
            zip.delete();
            return;
        }
        FileUploadManager.upload(zip, new OkHttpManager.UploadListener() {
            @Override
            public void onComplete(String host, String path) {
                // The local zip is deleted once it is uploaded, before the address is saved.
                zip.delete();
                Map<String, String> params = new HashMap<>();
                params.put("app_id", DataUtil.getAppId());
                params.put("game_id", KwaiUserDispatcher.getInstance().getGameId());
                params.put("device_id", DataUtil.getDeviceId());
                // The saved address is host and path joined exactly as given.
                params.put("log_url", host + path);
                String result = NetworkUtil.postFormJSON(KwaiGameConstant.getLogSaveUrl(), params, null);
                try {
                    // Only a response with result 1 marks the upload done. A null, malformed or
                    // other response falls through to the error log, and a later need_upload tries
                    // again.
                    if (result != null && new JSONObject(result).optInt("result") == 1) {
                        mUploaded = true;
                        Flog.d(TAG, "logs uploaded: " + host + path);
                        return;
                    }
                } catch (Exception ignored) {
                    // reported below
                }
                Flog.e(TAG, "log save failed: " + result);
            }

            @Override
            public void onError(int result, String errorMsg) {
                zip.delete();
                Flog.e(TAG, "log upload failed: " + result + " " + errorMsg);
            }

            @Override
            public void onResponseProgress(long bytesWritten, long contentLength, boolean done) {
            }
        });
    }

    private static void zipDir(File dir, File zip) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            // Entries start at the log root with no prefix, and the stream is closed in finally
            // even when adding fails.
            addToZip(out, dir, "");
        } finally {
            out.close();
        }
    }

    /**
     * Walks the folder depth-first, with prefix as the path inside the zip; e.g. a.log in
     * subfolder crash becomes crash/a.log.
     */
    private static void addToZip(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing or unreadable folder. Nothing is added then, so the
        // zip can be empty and still be uploaded.
        if (files == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (File file : files) {
            if (file.isDirectory()) {
                addToZip(out, file, prefix + file.getName() + "/");
                continue;
            }
            out.putNextEntry(new ZipEntry(prefix + file.getName()));
            FileInputStream in = new FileInputStream(file);
            try {
                // read returns -1 at end of file; bytes are copied in 8 KB chunks.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            // Each entry is closed before the next one starts.
            out.closeEntry();
        }
    }
}
