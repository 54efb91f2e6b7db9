package com.kuaishou.dfp;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.kuaishou.dfp.base.store.IdCacheStore;
import com.kuaishou.dfp.core.DfpPreferences;
import com.kuaishou.dfp.env.EnvCollector;
import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.kwaigame.internal.task.SecurityTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start test runs first: it sees the app's first start. The refusing route comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(HostRunner.class)
public class KWEGIDDFPTest {
    private static final String EGID = "/rest/dfp/egid";

    /** The program's start has asked for the device id and handed it on (waits up to 20 s). */
    private static String startedEgid() throws Exception {
        GameHost.launch();
        for (int i = 0; i < 200 && DataUtil.getGlobalId() == null; i++) {
            Thread.sleep(100);
        }
        return DataUtil.getGlobalId();
    }

    /** The next start of the app: the SDK's memory is new, its stored preferences stay. */
    private static void nextStart() throws Exception {
        KWEGIDDFP dfp = KWEGIDDFP.instance();
        ((AtomicBoolean) field("IsInited").get(null)).set(false);
        field("mEgid").set(dfp, "");
        ((AtomicBoolean) field("mIsBack").get(dfp)).set(false);
        field("mInitLatch").set(dfp, new CountDownLatch(1));
        field("mDidChanged").set(dfp, false);
        field("mCallBack").set(dfp, null);
    }

    private static Field field(String name) throws Exception {
        Field f = KWEGIDDFP.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Inits as the app does with the given context and waits for the device id's answer: the id, or "code message". */
    private static String initAndAnswer(Context initContext, Application app) throws Exception {
        final String[] answer = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        KWEGIDDFP.instance().init(initContext, "bili", "", true);
        KWEGIDDFP.instance().getEGidByCallback(app, "", new ResponseDfpCallback() {
            @Override
            public void onSuccess(String egid) {
                answer[0] = egid;
                done.countDown();
            }

            @Override
            public void onFailed(int code, String message) {
                answer[0] = code + " " + message;
                done.countDown();
            }
        });
        assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
        return answer[0];
    }

    @Test
    public void startReportsTheFingerprintUsesTheIdAndTheNextStartReadsItsCache() throws Exception {
        String egid = startedEgid();
        // the fingerprint report reached the server, with the collected environment, and its id came back
        List<StubServer.Req> asked = StubServer.requestsTo(EGID);
        assertEquals(1, asked.size());
        JSONObject env = new JSONObject(asked.get(0).json().getString("env"));
        assertTrue(env.length() > 0);
        assertTrue(egid, egid.startsWith("DFP"));
        assertEquals(egid, KWEGIDDFP.instance().getEGidLocal(RuntimeEnvironment.getApplication(), "", false));
        // the SDK's later requests carry it as the global id
        GameHost.settle();
        boolean carried = false;
        for (StubServer.Req req : StubServer.requests) {
            carried |= egid.equals(req.headers.get("Gid"));
        }
        assertTrue("no request carried the gid", carried);

        // next start: the program's own start task answers the kept id without asking the server
        nextStart();
        DataUtil.setGlobalId(null);
        new SecurityTask().onAppStartMainProcess();
        for (int i = 0; i < 100 && DataUtil.getGlobalId() == null; i++) {
            Thread.sleep(100);
        }
        assertEquals(egid, DataUtil.getGlobalId());
        assertEquals(1, StubServer.requestsTo(EGID).size());
    }

    @Test
    public void whenOfflineOrRefusedTheCallbackGetsTheirCodes() throws Exception {
        startedEgid();
        GameHost.settle();
        Application app = RuntimeEnvironment.getApplication();
        // a device without a kept id: the id store reads this test's (empty) preferences
        Field store = IdCacheStore.class.getDeclaredField("sInstance");
        store.setAccessible(true);
        store.set(null, null);

        // no network: the request is not sent
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo active = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        int sent = StubServer.requestsTo(EGID).size();
        nextStart();
        assertEquals(KWEGIDDFP.ERROR_TYPE_NETWORK + " No net", initAndAnswer(app, app));
        assertEquals(sent, StubServer.requestsTo(EGID).size());
        shadowOf(cm).setActiveNetworkInfo(active);

        // the server refuses the report (result is not 1)
        StubServer.route(EGID, req -> StubServer.Reply.json(new JSONObject().put("result", 0).put("error_msg", "refused")));
        nextStart();
        assertEquals(KWEGIDDFP.ERROR_TYPE_REQUEST_FAIL_RES + " refused", initAndAnswer(app, app));
        assertEquals(sent + 1, StubServer.requestsTo(EGID).size());
        assertEquals("", IdCacheStore.get(app).getCachedEgid());
    }

    @Test
    public void usesTheSecurityInitContextWhenInitHasNone() throws Exception {
        startedEgid();
        GameHost.settle();
        // a device without a kept id, before the SDK has opened its preferences
        Field store = IdCacheStore.class.getDeclaredField("sInstance");
        store.setAccessible(true);
        store.set(null, null);
        nextStart();
        field("mPre").set(KWEGIDDFP.instance(), null);
        String egid = initAndAnswer(null, RuntimeEnvironment.getApplication());
        assertTrue(egid, egid.startsWith("DFP"));
    }

    @Test
    public void theEnvironmentReportListsTheRunningProcesses() throws Exception {
        startedEgid();
        Application app = RuntimeEnvironment.getApplication();
        JSONObject env = new JSONObject(EnvCollector.collectEnvJson(app, new DfpPreferences(app), true, ""));
        assertTrue(env.get("7") instanceof JSONArray);
        assertTrue(env.getJSONArray("7").length() > 0);
    }
}
