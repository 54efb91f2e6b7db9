package com.kwai.common.internal.event;

import com.kwai.common.internal.log.Flog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process event bus. An event is an interface (see the event package); post(type) answers an
 * object of that type whose every call is handed, on the caller's thread, to each registered
 * handler that implements the type, in the order they registered.
 */
public class KwaiEventCenter {
    private static final String TAG = "KwaiEventCenter";
    private static final KwaiEventCenter sInstance = new KwaiEventCenter();

    private final List<KwaiEventHandler> mHandlers = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> mPosters = new ConcurrentHashMap<>();

    private KwaiEventCenter() {
        mHandlers.add(KwaiMonitorClient.getInstance());
    }

    public static KwaiEventCenter getInstance() {
        return sInstance;
    }

    public void register(KwaiEventHandler handler) {
        if (handler != null && !mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    public void unregister(KwaiEventHandler handler) {
        mHandlers.remove(handler);
    }

    @SuppressWarnings("unchecked")
    public <T> T post(final Class<T> event) {
        Object poster = mPosters.get(event);
        if (poster == null) {
            poster = Proxy.newProxyInstance(event.getClassLoader(), new Class<?>[]{event}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    for (KwaiEventHandler handler : mHandlers) {
                        if (event.isInstance(handler)) {
                            try {
                                method.invoke(handler, args);
                            } catch (InvocationTargetException e) {
                                // One failing handler does not keep the event from the others.
                                Flog.e(TAG, event.getSimpleName() + "." + method.getName() + ": " + e.getCause());
                            }
                        }
                    }
                    return null;
                }
            });
            mPosters.put(event, poster);
        }
        return (T) poster;
    }
}
