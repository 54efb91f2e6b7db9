package com.kwai.common.internal.net;

import android.text.TextUtils;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.kanas.Kanas;
import com.kwai.kanas.network.HttpEventLogInterceptor;
import com.kwai.kanas.network.HttpEventLogListener;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's OkHttp client. Every request it sends has its placeholder host mapped by
 * {@link LocalServer#rewrite(String)} and carries the game login cookie (game_token, game_id) when
 * there is one, plus the once-cookies set through NetworkUtil.setOnceCookie. Once the log SDK has
 * started, each call's cost goes to it (HttpEventLogListener, sampled as its config says); an answer
 * that is not successful reaches the caller as a failure (HttpEventLogInterceptor).
 */
public class OkHttpManager {
    private static final String TAG = "OkHttpManager";

    private static OkHttpClient sClient;
    private static final EventListener.Factory HTTP_COST = HttpEventLogListener.createEventListenerFactory();

    /** Progress and result of a file upload. */
    public interface UploadListener {
        void onComplete(String code, String body);

        void onError(int result, String errorMsg);

        void onResponseProgress(long bytesWritten, long contentLength, boolean done);
    }

    /** Logs a failed call under the caller's tag, then hands the result on. */
    public static class OkHttpCallBack implements Callback {
        private final String tag;
        private final Callback callback;

        public OkHttpCallBack(String tag, Callback callback) {
            this.tag = tag;
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Flog.e(tag, "request fail " + call.request().url() + " " + e.getMessage());
            callback.onFailure(call, e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (!response.isSuccessful()) {
                Flog.e(tag, "request fail " + call.request().url() + " " + response.code());
            }
            callback.onResponse(call, response);
        }
    }

    public static Map<String, String> getDefaultHeaders() {
        return NetworkUtil.getDefaultHeaders();
    }

    /** A request builder that already holds the default headers. */
    public static Request.Builder getDefaultRequestBuild() {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> entry : getDefaultHeaders().entrySet()) {
            builder.header(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return builder;
    }

    public static String buildUrl(String url, Map<String, String> params) {
        return NetworkUtil.buildUrl(url, params);
    }

    /**
     * The shared client, sending cookieParams (for example game_token and game_id) as the Cookie;
     * with null the current game login's are sent when there is one.
     */
    public static synchronized OkHttpClient getOkHttpClient(final Map<String, String> cookieParams) {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            String url = LocalServer.rewrite(request.url().toString());
                            if (!url.equals(request.url().toString())) {
                                request = request.newBuilder().url(url).build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    // each call's cost goes to the log SDK (Kanas) once it has started
                    .eventListenerFactory(new EventListener.Factory() {
                        @Override
                        public EventListener create(Call call) {
                            return Kanas.get().getConfig() == null ? EventListener.NONE : HTTP_COST.create(call);
                        }
                    })
                    .addInterceptor(new HttpEventLogInterceptor())
                    .build();
        }
        return sClient.newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        String cookie = request.header("Cookie");
                        Map<String, String> headers = NetworkUtil.getCookieWithDefaultHeaders(cookieParams);
                        if (headers.containsKey("Cookie")) {
                            cookie = headers.get("Cookie");
                        }
                        cookie = NetworkUtil.getCookieOnce(cookie);
                        if (!TextUtils.isEmpty(cookie)) {
                            request = request.newBuilder().header("Cookie", cookie).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
    }
}
