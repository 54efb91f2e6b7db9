/*
 * Lazily builds one shared OkHttpClient and hands it out through getClient. Every request carries
 * a did cookie read from the device info at send time, has its URL passed through
 * LocalServer.rewrite, and uses 120-second connect, read and write timeouts. Host checking is
 * either the platform default or a verifier that accepts only a fixed set of host fragments,
 * chosen once at construction from a stored preference. An extra interceptor registered with
 * setOutInterceptor is added only if it is set before the first getClient call.
 */
package com.kuaishou.dfp.core;

import android.text.TextUtils;
import android.util.Base64;

import com.kuaishou.android.security.adapter.common.InitCommonParams;
import com.kuaishou.android.security.matrix.MatrixManager;
import com.kuaishou.dfp.base.util.DfpLogger;
import com.kwai.common.internal.net.LocalServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class HttpClientHolder {
    private static volatile HttpClientHolder instance;
    /**
     * Read only in the constructor, so assigning it after the client exists has no effect on that
     * client.
     */
    private static Interceptor sOutInterceptor = null;
    public static final int TIMEOUT_SECONDS = 120;
    private OkHttpClient client = null;
    private OkHttpClient.Builder builder = null;

    private HttpClientHolder() {
        // The cookie jar never stores server cookies; instead it builds a single did cookie,
        // scoped to the request host, for each request.
        builder = new OkHttpClient().newBuilder().cookieJar(new CookieJar() {
            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = new ArrayList<>();
                InitCommonParams params = MatrixManager.getInstance().getInitParams();
                // Falls back to the literal unknow when the init params are missing or the stored
                // did is empty.
                String did = "unknow";
                if (params != null) {
                    String currentDid = MatrixManager.getInstance().getDeviceInfo().getDid();
                    if (!TextUtils.isEmpty(currentDid)) {
                        did = currentDid;
                    }
                }

                cookies.add((new Cookie.Builder()).domain(url.host()).name("did").value(did).build());
                return cookies;
            }

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            }
        }).connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS).readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS).writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // Placeholder hosts go to the local server stand-in while that setting is on.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                return chain.proceed(request.newBuilder().url(LocalServer.rewrite(request.url().toString())).build());
            }
        });
        // Reads the context from the init params without a null check, so those params must be set
        // before the first getClient call.
        if (!DfpHelper.useDefaultHostnameVerifier(new DfpPreferences(MatrixManager.getInstance().getInitParams().context()))) {
            builder.hostnameVerifier(new DfpHostnameVerifier());
        }

        // Added after the URL-rewriting interceptor, so it sees the rewritten request.
        if (sOutInterceptor != null) {
            DfpLogger.logMessage("sOutInterceptor");
            builder.addInterceptor(sOutInterceptor);
        }

        client = builder.build();
    }

    public static OkHttpClient getClient() {
        if (instance == null) {
            try {
                // Double-checked creation on the volatile instance, locking on OkHttpClient.class.
                // A failure during construction is logged and rethrown.
                synchronized (OkHttpClient.class) {
                    if (instance == null) {
                        instance = new HttpClientHolder();
                    }
                }
            } catch (Throwable e) {
                DfpLogger.logThrowable(e);
                throw e;
            }
        }

        // If construction threw, instance is still null and the next call tries construction
        // again.
        return instance.client;
    }

    public static void setOutInterceptor(Interceptor interceptor) {
        sOutInterceptor = interceptor;
    }

    /**
     * Rejects every host that does not contain one of the four encoded fragments; for a matching
     * host, the platform default verifier must still accept the session.
     */
    private static class DfpHostnameVerifier implements HostnameVerifier {
        private DfpHostnameVerifier() {
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            try {
                if (!TextUtils.isEmpty(hostname)) {
                    if (hostname.contains(new String(Base64.decode("Z2RmcC5rc2FwaXNydi5jb20=", 0)))) {
                        return verifyDefault(hostname, session);
                    }

                    if (hostname.contains(new String(Base64.decode("Z2RmcC5naWZzaG93LmNvbQ==", 0)))) {
                        return verifyDefault(hostname, session);
                    }

                    if (hostname.contains(new String(Base64.decode("Z2RmcC1rc2FwaXNydi55c3QuYWlzZWUudHY=", 0)))) {
                        return verifyDefault(hostname, session);
                    }

                    if (hostname.contains(new String(Base64.decode("Z2RmcC1naWZzaG93LnlzdC5haXNlZS50dg==", 0)))) {
                        return verifyDefault(hostname, session);
                    }
                }
            } catch (Throwable e) {
                // Any exception, including one from decoding, counts as a rejection.
                return false;
            }

            return false;
        }

        private boolean verifyDefault(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    /**
     * Gzip-compresses request bodies that have no Content-Encoding yet and sets that header, so a
     * request is never compressed twice.
     */
    static class GzipRequestInterceptor implements Interceptor {
        GzipRequestInterceptor() {
        }

        private RequestBody wrapGzipBody(final RequestBody body) {
            return new RequestBody() {
                @Override
                public long contentLength() {
                    // The compressed size is not known before writing, so -1 tells OkHttp the
                    // length is unknown.
                    return -1L;
                }

                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    // Closing the gzip sink writes the gzip trailer; without it the body would be
                    // incomplete.
                    gzipSink.close();
                }
            };
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            return request.body() != null && request.header("Content-Encoding") == null ? chain.proceed(request.newBuilder().header("Content-Encoding", "gzip").method(request.method(), this.wrapGzipBody(request.body())).build()) : chain.proceed(request);
        }
    }

    /**
     * Re-sends the same request while the response is not successful, up to maxRetries extra
     * attempts counted by retryCount, then returns the last response as it is.
     */
    private class RetryInterceptor implements Interceptor {
        public int maxRetries;
        private int retryCount = 0;

        public RetryInterceptor(int maxRetries) {
            this.maxRetries = maxRetries;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);

            while (true) {
                // With a fresh instance and maxRetries 2, a request that fails every time is sent
                // three times: the count goes from 0 to 1 to 2, and the third failing response is
                // returned.
                while (!response.isSuccessful()) {
                    if (this.retryCount >= this.maxRetries) {
                        return response;
                    }

                    ++this.retryCount;
                    DfpLogger.logMessage("retryNum=" + this.retryCount);
                    response = chain.proceed(request);
                }

                return response;
            }
        }
    }
}
