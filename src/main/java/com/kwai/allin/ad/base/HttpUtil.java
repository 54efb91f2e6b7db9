/*
 * Performs a blocking GET with the given headers, ending with a UTF-8 text body. The String
 * overload does the work. The callback overload from OnHttpProxy calls it on the same thread and
 * passes the body on. A non-2xx status or any exception is logged with the url as given, before
 * the rewrite.
 */
package com.kwai.allin.ad.base;

import com.kwai.allin.ad.OnHttpProxy;
import com.kwai.common.internal.net.LocalServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking HTTP GET for the ad config requests; call it off the main thread. Placeholder hosts go
 * through LocalServer.rewrite. A failed request gives "".
 */
public class HttpUtil implements OnHttpProxy {
    /**
     * The value is in milliseconds, 10 000 ms = 10 s, and it is used for both the connect and the
     * read timeout.
     */
    private static final int TIMEOUT = 10 * 1000;
    private static final HttpUtil sInstance = new HttpUtil();

    public static HttpUtil getInstance() {
        return sInstance;
    }

    /** The response body of a 2xx answer, else "". */
    public String onRequest(String url, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(LocalServer.rewrite(url)).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Headers with a null key or value are skipped rather than passed to
                    // setRequestProperty.
                    if (header.getKey() != null && header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            // Calling getResponseCode sends the request. For example, 204 passes, while 304 or 404
            // returns "".
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.e("HttpUtil", url + " answered " + code);
                return "";
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // A read into a non-empty buffer blocks until it has at least one byte, so only
                // the end of the stream (-1) ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.e("HttpUtil", url + " failed: " + e);
            return "";
        } finally {
            // This runs on every path, the early return on a bad status included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void onRequest(String url, Map<String, String> headers, OnProxyResult result) {
        // The call blocks, and the result is called on the caller's thread.
        String body = onRequest(url, headers);
        if (result != null) {
            result.onResult(body);
        }
    }
}
