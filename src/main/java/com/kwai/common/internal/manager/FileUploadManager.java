/*
 * Wraps the file in a streaming request body that reports progress per chunk, adds it and the app
 * id to a multipart form, and posts that synchronously through the shared OkHttp client. The JSON
 * answer then decides between the listener's onComplete and onError. Every listener call, progress
 * included, runs on the calling thread, because the body is written during execute.
 */
package com.kwai.common.internal.manager;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

import org.json.JSONObject;

/**
 * Uploads a file (a picture for a web page) to the SDK's upload service, as the multipart field
 * "file". The answer {"result":1,"host":...,"path":...} gives the file's address as host + path,
 * handed to onComplete(host, path); another result or a network failure goes to onError. Progress
 * is told while the file is sent. Blocks the calling thread.
 */
public class FileUploadManager {
    private static final String TAG = "FileUploadManager";
    /**
     * Code passed to onError for any exception during the call or the parse, not for HTTP or
     * server errors.
     */
    private static final int CODE_NETWORK_ERROR = 101;

    public static void upload(final File file, final OkHttpManager.UploadListener listener) {
        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // A new stream is opened each time the body is written and closed in finally, so a
                // failed read does not leak it.
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    long written = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        sink.write(buffer, 0, n);
                        written += n;
                        // Progress counts the bytes sent so far, and done is true only on the
                        // chunk that reaches the file length; a 20000-byte file reports 8192, then
                        // 16384, then 20000 with done.
                        listener.onResponseProgress(written, file.length(), written == file.length());
                    }
                } finally {
                    IOUtils.closeQuietly(in);
                }
            }
        };
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("app_id", DataUtil.getAppId())
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        Request request = OkHttpManager.getDefaultRequestBuild().url(KwaiGameConstant.getUploadUrl()).post(body).build();
        Response response = null;
        try {
            response = OkHttpManager.getOkHttpClient(null).newCall(request).execute();
            // A non-2xx status reports the HTTP code without reading the body; the finally below
            // still closes the response.
            if (!response.isSuccessful()) {
                listener.onError(response.code(), "upload fail " + response.message());
                return;
            }
            JSONObject result = new JSONObject(response.body().string());
            if (result.optInt("result") == 1) {
                listener.onComplete(result.optString("host"), result.optString("path"));
            } else {
                // optInt gives 0 when result is missing, so an answer without it reaches onError
                // with 0.
                listener.onError(result.optInt("result"), result.optString("error_msg"));
            }
        } catch (Exception e) {
            Flog.e(TAG, "upload " + file + ": " + e.getMessage());
            listener.onError(CODE_NETWORK_ERROR, String.valueOf(e.getMessage()));
        } finally {
            IOUtils.closeQuietly(response);
        }
    }
}
