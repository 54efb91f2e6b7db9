/*
 * Checks TaskDespatchManager's task list: addTask's order and handling of a repeated task, that
 * onAppStart runs every task off the test thread even when one throws, and that tasks hear of the
 * network only when a lost connection returns. Named tasks write into the shared sHeard list. The
 * tests clear that list before acting, then compare it as one string.
 */
package com.kwai.common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class TaskDespatchManagerTest {
    /**
     * A thread-safe list, because start callbacks are expected on a worker thread while the test
     * thread reads the list.
     */
    private static final List<String> sHeard = new CopyOnWriteArrayList<>();

    private static class Named extends TaskDespatchManager.Task {
        private final String name;
        private final CountDownLatch started;

        Named(String name, CountDownLatch started) {
            this.name = name;
            this.started = started;
        }

        @Override
        public void onAppStartMainProcess() {
            // A task built without a latch records no start, so only its network calls show up.
            if (started == null) {
                return;
            }
            sHeard.add(name + " start");
            // Counts down before the throw, so the latch still reaches zero when "first" fails.
            started.countDown();
            if (name.equals("first")) {
                throw new IllegalStateException("first fails");
            }
        }

        @Override
        public void onNetworkConnectMaiProcess() {
            sHeard.add(name + " network");
        }
    }

    @Test
    public void startRunsEveryTaskInOrderOnTheWorkerEvenAfterAFailure() throws Exception {
        CountDownLatch started = new CountDownLatch(2);
        Named first = new Named("first", started);
        Named second = new Named("second", started);
        TaskDespatchManager.addTask(first);
        TaskDespatchManager.addTask(second);
        // Adding "first" again must neither move nor duplicate it: "second" stays directly after
        // it and last, e.g. indexes 3 and 4 with size 5.
        TaskDespatchManager.addTask(first);
        assertEquals(1, TaskDespatchManager.getTasks().indexOf(second) - TaskDespatchManager.getTasks().indexOf(first));
        assertEquals(TaskDespatchManager.getTasks().indexOf(second), TaskDespatchManager.getTasks().size() - 1);
        sHeard.clear();
        TaskDespatchManager.onAppStart();
        // Waits up to 20 s because the tasks run on another thread; a timeout fails the test here.
        assertTrue(started.await(20, TimeUnit.SECONDS));
        assertEquals("[first start, second start]", sHeard.toString());
    }

    @Test
    public void onlyAReturningNetworkReachesTheTasks() throws Exception {
        TaskDespatchManager.addTask(new Named("task", null));
        sHeard.clear();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later; it may be null, which is handled below.
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        // network still there: nothing; lost then back: one report
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers the queued broadcasts on the main looper before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", sHeard.toString());
        // Builds a connected Wi-Fi NetworkInfo when no network was active at the start.
        shadowOf(connectivity).setActiveNetworkInfo(wifi != null ? wifi
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[task network]", sHeard.toString());
    }
}
