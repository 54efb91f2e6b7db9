package com.kwai.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.kwai.common.internal.event.KwaiEventHandler;
import com.kwai.common.internal.event.event.App2HomeEvent;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.common.utils.NetworkUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Keeps the SDK's background tasks and hands each SDK event to every one of them, in the order they
 * were added. The work a task does when the main process starts may block (network), so it runs on
 * one worker thread, task after task; the other events are handed on the caller's thread.
 */
public class TaskDespatchManager {
    private static final String TAG = "TaskDespatchManager";
    private static final List<Task> sTasks = new CopyOnWriteArrayList<>();
    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final App2HomeHandler sApp2HomeHandler = new App2HomeHandler();
    private static boolean sMainProcess = true;
    private static BroadcastReceiver sNetworkReceiver;

    static {
        sApp2HomeHandler.register();
    }

    /**
     * A background task. Each hook does nothing unless the task overrides it.
     */
    public static class Task {
        /**
         * The application started in its main process; runs on the worker thread.
         */
        public void onAppStartMainProcess() {
        }

        public void onInitSuccess() {
        }

        public void onLoginSuccess() {
        }

        public void onLogout() {
        }

        /**
         * The server options were fetched and stored.
         */
        public void onConfigSync() {
        }

        public void onForeground() {
        }

        public void onBackground() {
        }

        /**
         * The network came back while the main process runs.
         */
        public void onNetworkConnectMaiProcess() {
        }
    }

    /**
     * A task already added is not added again.
     */
    public static void addTask(Task task) {
        if (task != null && !sTasks.contains(task)) {
            sTasks.add(task);
        }
    }

    public static void registerTask(Task task) {
        addTask(task);
    }

    public static List<Task> getTasks() {
        return sTasks;
    }

    public static void onAppStart() {
        Context context = GlobalData.getContext();
        sMainProcess = context == null || AllInSdkUtil.isMainProcess(context);
        Flog.d(TAG, "onAppStart tasks:" + sTasks.size() + " main process:" + sMainProcess);
        if (!sMainProcess) {
            return;
        }
        for (final Task task : sTasks) {
            sWorker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.onAppStartMainProcess();
                    } catch (Throwable e) {
                        Flog.e(TAG, task.getClass().getName() + " onAppStartMainProcess: " + e);
                    }
                }
            });
        }
    }

    public static void onInitSuccess() {
        for (Task task : sTasks) {
            task.onInitSuccess();
        }
    }

    public static void onLoginSuccess() {
        for (Task task : sTasks) {
            task.onLoginSuccess();
        }
    }

    public static void onLogoff() {
        for (Task task : sTasks) {
            task.onLogout();
        }
    }

    public static void onConfigSync() {
        for (Task task : sTasks) {
            task.onConfigSync();
        }
    }

    /**
     * Tells the tasks when the network comes back. Registered once; the first state is the one at
     * registration, so only a change from no network to network is reported.
     */
    public static synchronized void registerNetworkStateReceiver(Context context) {
        if (sNetworkReceiver != null || context == null) {
            return;
        }
        final boolean[] connected = {NetworkUtil.hasNetwork(context)};
        sNetworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean now = NetworkUtil.hasNetwork(context);
                boolean reconnected = now && !connected[0];
                connected[0] = now;
                if (reconnected && sMainProcess) {
                    Flog.d(TAG, "network connected");
                    for (Task task : sTasks) {
                        task.onNetworkConnectMaiProcess();
                    }
                }
            }
        };
        context.registerReceiver(sNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Hands the app's moves to foreground and background (posted by ActivityLifeCycleManager) to
     * the tasks.
     */
    private static class App2HomeHandler extends KwaiEventHandler implements App2HomeEvent {
        @Override
        public void foreground() {
            for (Task task : sTasks) {
                task.onForeground();
            }
        }

        @Override
        public void background() {
            for (Task task : sTasks) {
                task.onBackground();
            }
        }
    }
}
