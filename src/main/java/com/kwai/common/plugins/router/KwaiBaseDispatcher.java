package com.kwai.common.plugins.router;

import com.kwai.common.plugins.PluginsManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the dispatchers: holds the plug-in of type T (the subclass's type argument) taken from
 * PluginsManager. init() takes it again; getPlugin() takes it on first use.
 */
public abstract class KwaiBaseDispatcher<T> {
    private final Class<T> mType;
    private volatile T mPlugin;

    protected KwaiBaseDispatcher() {
        mType = pluginType(getClass());
    }

    public void init() {
        T found = null;
        for (T plugin : PluginsManager.getInstance().getPluginList(mType)) {
            // A dispatcher that is itself listed as a plug-in does not forward to itself.
            if (plugin != this) {
                found = plugin;
                break;
            }
        }
        mPlugin = found;
    }

    /**
     * The plug-in, or null when none is loaded.
     */
    public T getPlugin() {
        if (mPlugin == null) {
            init();
        }
        return mPlugin;
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> pluginType(Class<?> clazz) {
        while (clazz != null) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == KwaiBaseDispatcher.class) {
                return (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
            }
            clazz = clazz.getSuperclass();
        }
        throw new IllegalStateException("no plugin type");
    }
}
