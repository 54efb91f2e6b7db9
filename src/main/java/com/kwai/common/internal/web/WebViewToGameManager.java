package com.kwai.common.internal.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.kwai.common.internal.web.model.AllInWebViewShareOption;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Links one game web view (opened through AllInWebViewClient) to the game: the web view finds it by
 * its game_webview_id and reports page loads, denied URLs and share clicks through it to the game's
 * AllInWebViewClientListener.
 */
public class WebViewToGameManager {
    private static final Map<Integer, WebViewToGameManager> sManagers = new ConcurrentHashMap<>();
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private final int gameWebViewId;
    private final AllInWebViewClient client;
    private final MyListener myListener = new MyListener();

    private WebViewToGameManager(int gameWebViewId, AllInWebViewClient client) {
        this.gameWebViewId = gameWebViewId;
        this.client = client;
    }

    /**
     * A manager with a new id (never 0, which stands for "no game web view").
     */
    static WebViewToGameManager create(AllInWebViewClient client) {
        WebViewToGameManager manager = new WebViewToGameManager(sNextId.getAndIncrement(), client);
        sManagers.put(manager.gameWebViewId, manager);
        return manager;
    }

    public static WebViewToGameManager getGameManager(int gameWebViewId) {
        return sManagers.get(gameWebViewId);
    }

    public int getGameWebViewId() {
        return gameWebViewId;
    }

    public AllInWebViewClient getClient() {
        return client;
    }

    public MyListener getMyListener() {
        return client.getListener() == null ? null : myListener;
    }

    /**
     * The web view is gone: the id no longer leads here.
     */
    public void destroy() {
        sManagers.remove(gameWebViewId);
        client.onWebViewDestroyed(gameWebViewId);
    }

    /**
     * The object a game page reaches as window.allinGameBridge.
     */
    Object createJsInterface(final String url) {
        // The page calls these on the web view's JS thread; the work is done on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        return new Object() {
            @JavascriptInterface
            public void share() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (client.getListener() != null) {
                            client.getListener().didClickWebViewShareOption(client,
                                    new AllInWebViewShareOption(client.getConfig().getShareValue(), url));
                        }
                    }
                });
            }

            @JavascriptInterface
            public void close() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        client.close();
                    }
                });
            }
        };
    }

    /**
     * Passes the web view's events to the game's listener together with its client.
     */
    public class MyListener {
        public void didStartLoad() {
            client.getListener().didStartLoad(client);
        }

        public void didFinishLoad() {
            client.getListener().didFinishLoad(client);
        }

        public boolean shouldDenyRequest(String url) {
            return client.getListener().shouldDenyRequest(client, url);
        }
    }
}
