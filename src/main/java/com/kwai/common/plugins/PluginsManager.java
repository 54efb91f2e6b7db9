package com.kwai.common.plugins;

import android.content.Context;
import android.util.Xml;

import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.log.Flog;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Creates the plug-ins named in the asset allin_plugin_config.xml and answers them by interface.
 * The file lists one element per plug-in class, in order:
 * <pre>
 * &lt;plugins&gt;
 *     &lt;plugin name="com.example.ChannelSdk" /&gt;
 * &lt;/plugins&gt;
 * </pre>
 * A class with a public static no-argument getInstance() is taken through it, so the plug-in and
 * the class's own singleton are one object; any other class needs a public no-argument
 * constructor. A class that can't be loaded or created is left out (and logged).
 */
public class PluginsManager {
    private static final String TAG = "PluginsManager";
    private static final PluginsManager sInstance = new PluginsManager();

    private final List<Object> mPlugins = new CopyOnWriteArrayList<>();
    private volatile boolean mLoaded;
    private boolean mLoading;

    private PluginsManager() {
    }

    public static PluginsManager getInstance() {
        return sInstance;
    }

    /**
     * Reads the plug-in config once; later calls do nothing.
     */
    public synchronized void init(Context context) {
        if (mLoaded || mLoading || context == null) {
            return;
        }
        mLoading = true;
        for (String name : readNames(context)) {
            Object plugin = create(name);
            if (plugin != null) {
                mPlugins.add(plugin);
                Flog.d(TAG, "plugin loaded: " + name);
            }
        }
        mLoaded = true;
    }

    /**
     * Adds a plug-in made in code after those there so far.
     */
    public void addPlugin(Object plugin) {
        mPlugins.add(plugin);
    }

    /**
     * The first plug-in that is a T, or null.
     */
    public <T> T getPluginInstance(Class<T> type) {
        List<T> list = getPluginList(type);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Every plug-in that is a T, in config order; empty when there is none.
     */
    public <T> List<T> getPluginList(Class<T> type) {
        if (!mLoaded) {
            init(GlobalData.getContext());
        }
        List<T> list = new ArrayList<>();
        for (Object plugin : mPlugins) {
            if (type.isInstance(plugin)) {
                list.add(type.cast(plugin));
            }
        }
        return list;
    }

    private static List<String> readNames(Context context) {
        List<String> names = new ArrayList<>();
        InputStream in = null;
        try {
            in = context.getAssets().open(KwaiGameConstant.PLUGINS);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    if (name != null && name.trim().length() > 0) {
                        names.add(name.trim());
                    }
                }
            }
        } catch (Exception e) {
            Flog.e(TAG, "read " + KwaiGameConstant.PLUGINS + " fail: " + e);
            return Collections.emptyList();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return names;
    }

    private static Object create(String name) {
        try {
            Class<?> clazz = Class.forName(name);
            try {
                Method getInstance = clazz.getMethod("getInstance");
                if (Modifier.isStatic(getInstance.getModifiers()) && clazz.isAssignableFrom(getInstance.getReturnType())) {
                    Object instance = getInstance.invoke(null);
                    if (instance != null) {
                        return instance;
                    }
                }
            } catch (NoSuchMethodException ignored) {
                // no singleton: the constructor below
            }
            return clazz.newInstance();
        } catch (Throwable e) {
            Flog.e(TAG, "plugin " + name + " not created: " + e);
            return null;
        }
    }
}
