/*
 * Checks that events reach the stub log server along two paths: JS-bridge calls from an H5 page,
 * and the cost record of a failed SDK network request. Both tests launch the host and trigger the
 * event. They then poll the server's held events by kind and name, since uploads arrive after a
 * delay.
 */
package com.kwai.kanas;

import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.internal.web.WebViewJsBridgeProxyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;

import okhttp3.Request;
import stubs.server.LogsRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(HostRunner.class)
public class KanasTest {

    /** The event the log server holds of that kind and name, waiting up to 15 s for its upload. */
    private static JSONObject held(String kind, String name) throws InterruptedException {
        // 150 rounds of 100 ms give the 15 s limit. The first event whose kind is equal and whose
        // name ends with the given text is returned, so a path matches without its host.
        for (int i = 0; i < 150; i++) {
            for (JSONObject event : LogsRoutes.held()) {
                if (kind.equals(event.optString("kind")) && event.optString("name").endsWith(name)) {
                    return event;
                }
            }
            Thread.sleep(100);
        }
        // Throwing here instead of returning null makes a missing upload fail with the held events
        // listed.
        throw new AssertionError("no " + kind + " " + name + " in " + LogsRoutes.held());
    }

    @Test
    public void h5PageEventsReachTheLogServer() throws Exception {
        GameHost.launch();
        WebViewJsBridgeProxyManager.LoggerInterface logger = new WebViewJsBridgeProxyManager.LoggerInterface();
        // The bridge takes the JSON string a page would pass: type names the logger call, and data
        // holds the action, params and flags.
        logger.handleJSInterfaceParams("{\"type\":\"addTaskEvent\",\"data\":{\"action\":\"h5_task\",\"status\":\"SUCCESS\","
                + "\"params\":{\"a\":1},\"serviceName\":\"h5game\",\"realtime\":true}}");
        logger.handleJSInterfaceParams("{\"type\":\"addElementShowEvent\",\"data\":{\"action\":\"h5_button\","
                + "\"params\":{\"b\":2},\"realtime\":true}}");

        JSONObject task = held("task", "h5_task");
        assertEquals(1, task.getJSONObject("params").getInt("a"));
        // Events from this bridge carry container H5, and the task's serviceName shows up in the
        // sdk field.
        assertEquals("H5|h5game", task.getString("container") + "|" + task.getString("sdk"));
        JSONObject element = held("element", "h5_button");
        assertEquals(2, element.getJSONObject("params").getInt("b"));
    }

    @Test
    public void everyFailedSdkRequestHasItsCostLogged() throws Exception {
        GameHost.launch();
        // No route serves this path, so the answer is a 404.
        Request request = new Request.Builder().url("https://ulog-sdk.example/rest/no/such/path").build();
        try {
            // This client reports the 404 as an IOException, which the catch expects; reaching
            // fail means no exception came.
            OkHttpManager.getOkHttpClient(null).newCall(request).execute().close();
            fail("a 404 answer reaches the caller as a failure");
        } catch (IOException expected) {
        }

        // failures are not sampled: ratio 1, on the high-frequency channel (uploaded every 10 s)
        JSONObject cost = held("api_cost", "/rest/no/such/path");
        assertEquals(404, cost.getInt("httpCode"));
        assertEquals(1.0, cost.getDouble("ratio"), 0);
        assertEquals("HIGH_FREQ", cost.getString("channel"));
        assertTrue(cost.getString("error").contains("404"));
    }
}
