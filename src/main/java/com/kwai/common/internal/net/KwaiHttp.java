package com.kwai.common.internal.net;

import com.google.gson.Gson;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.log.Flog;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Typed calls to the SDK's servers. A request is an interface whose methods carry {@link GET} or
 * {@link POST} (the path, below the host that {@link Host} names, or a whole URL) and whose
 * parameters carry {@link Param} (the field name), and return {@code KwaiHttpDescriber<Bean>}:
 * <pre>
 * interface UserStatusRequest {
 *     &#64;KwaiHttp.GET("user-status")
 *     KwaiHttp.KwaiHttpDescriber&lt;UserStatusBean&gt; requestUserStatus(&#64;KwaiHttp.Param("app_id") String appId, ...);
 * }
 * KwaiHttp.ins().create(UserStatusRequest.class).requestUserStatus(...).subscribe(subscriber);
 * </pre>
 * A GET sends the fields in the query, a POST as a form. The call goes through
 * {@link OkHttpManager}'s client with the default headers and the login cookie; the JSON answer is
 * read into the bean with Gson and handed to the subscriber on the network thread.
 */
public class KwaiHttp {
    private static final String TAG = "KwaiHttp";
    private static final KwaiHttp sInstance = new KwaiHttp();

    /** The server a relative path is sent to. */
    public enum Host {
        /** the game API, KwaiGameConstant.getUserHost() */
        USER,
        /** the app API, KwaiGameConstant.getAppHost() */
        APP,
        /** the pay API, KwaiGameConstant.getPayApi() */
        PAY
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface GET {
        String value();

        Host host() default Host.USER;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface POST {
        String value();

        Host host() default Host.USER;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.PARAMETER)
    public @interface Param {
        String value();
    }

    /** Hears the answer of one call: the bean, or the failure (network, HTTP status or parse). */
    public interface KwaiHttpSubscriber<T> {
        void onFailure(Exception e);

        void onResponse(T response);
    }

    /** One prepared call; subscribe() sends it. */
    public static class KwaiHttpDescriber<T> {
        private final Request request;
        private final Type type;

        KwaiHttpDescriber(Request request, Type type) {
            this.request = request;
            this.type = type;
        }

        public void subscribe(final KwaiHttpSubscriber<T> subscriber) {
            OkHttpManager.getOkHttpClient(null).newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Flog.e(TAG, "request fail " + request.url() + " " + e.getMessage());
                    if (subscriber != null) {
                        subscriber.onFailure(e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    T bean;
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("http " + response.code() + " " + response.message());
                        }
                        bean = new Gson().fromJson(response.body().string(), type);
                        if (bean == null) {
                            throw new IOException("empty response");
                        }
                    } catch (Exception e) {
                        Flog.e(TAG, "request fail " + request.url() + " " + e.getMessage());
                        if (subscriber != null) {
                            subscriber.onFailure(e);
                        }
                        return;
                    } finally {
                        response.close();
                    }
                    if (subscriber != null) {
                        subscriber.onResponse(bean);
                    }
                }
            });
        }
    }

    public static KwaiHttp ins() {
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return new KwaiHttpDescriber<Object>(buildRequest(method, args),
                        ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0]);
            }
        });
    }

    private static Request buildRequest(Method method, Object[] args) {
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        if (get == null && post == null) {
            throw new IllegalArgumentException(method.getName() + " has no @GET or @POST");
        }
        String url = get != null ? url(get.host(), get.value()) : url(post.host(), post.value());

        Map<String, String> params = new LinkedHashMap<>();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Param && args[i] != null) {
                    params.put(((Param) annotation).value(), String.valueOf(args[i]));
                }
            }
        }

        Request.Builder builder = OkHttpManager.getDefaultRequestBuild();
        if (get != null) {
            builder.get().url(OkHttpManager.buildUrl(url, params));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            builder.post(form.build()).url(url);
        }
        return builder.build();
    }

    private static String url(Host host, String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base;
        switch (host) {
            case APP:
                base = KwaiGameConstant.getAppHost();
                break;
            case PAY:
                base = KwaiGameConstant.getPayApi();
                break;
            default:
                base = KwaiGameConstant.getUserHost();
                break;
        }
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }
}
