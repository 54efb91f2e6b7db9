/*
 * Checks the pay jobs the game script drives, and the order handling behind them, against the stub
 * server. Each test starts with a launched host and the account payer logged in. The pay helper
 * does four steps: it starts a pay from a semicolon-separated info string, settles so the sign
 * source reaches the script, supplies a sign, and settles again to collect the result lines.
 * Orders kept in the stub server's shared state are read back to build the expected messages. The
 * server's request log shows which calls were made or skipped.
 */
package com.kwai.common.plugins.router;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwai.allin.annotation.AnnotationChecker;
import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;
import com.kwai.common.AllInServer;
import com.kwai.common.internal.net.LocalServer;
import com.kwai.common.pay.AllInCashListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.renewal.RenewalModel;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.autorenewal.AutoRenewalApi;
import com.obratix.android.ObraTix;
import com.tools.jnihelper.JniHelper;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The pay jobs the game script starts through JniHelper (sign source, channel pay, pay over), the order
 * query, and the facade's cash and auto-renewal calls.
 */
@RunWith(HostRunner.class)
public class PayJobsTest {
    private static final String GEM = "1001;600;Gem;100 gems;60;Hero;r1;3;127.0.0.1;s1";

    @Before
    public void launchAndLogin() throws Exception {
        GameHost.launch();
        GameHost.settle();
        ObraTix.setAccount("payer");
        JniHelper.login();
        GameHost.settle();
    }

    private static List<String> pay(String payInfo) throws Exception {
        // The first settle lets the sign source reach the script. The second settle runs the order
        // after setPaySign, and only its lines are returned.
        JniHelper.startPay(payInfo, false);
        GameHost.settle();
        JniHelper.setPaySign("abc");
        return GameHost.settle();
    }

    @SuppressWarnings("unchecked")
    private static JSONObject lastOrder() {
        JSONObject last = null;
        // Scans every order the stub server holds, keeps those for the current game id, and
        // chooses the lexically greatest out_trade_no. If there is no such order, the result is
        // null.
        for (JSONObject order : ((Map<String, JSONObject>) StubServer.state.get("pay.orders")).values()) {
            if (order.optString("game_id").equals(AllInSDKClient.getGameId())
                    && (last == null || order.optString("out_trade_no").compareTo(last.optString("out_trade_no")) > 0)) {
                last = order;
            }
        }
        return last;
    }

    @Test
    public void startPayGivesTheScriptTheSortedSignSource() throws Exception {
        JniHelper.startPay(GEM, false);
        List<String> lines = GameHost.settle();
        assertEquals(1, lines.size());
        String line = lines.get(0);
        assertTrue(line, line.startsWith("Platform.onServerSign(\"") && line.endsWith("\")"));
        // 23 is the length of Platform.onServerSign( plus the opening quote, and the final 2 drop
        // the closing quote and parenthesis. What remains is key=value pairs joined by &.
        List<String> pairs = Arrays.asList(line.substring(23, line.length() - 2).split("&"));
        List<String> keys = new ArrayList<>();
        for (String pair : pairs) {
            keys.add(pair.substring(0, pair.indexOf('=')));
        }
        List<String> sorted = new ArrayList<>(keys);
        java.util.Collections.sort(sorted);
        // Sorting a copy must leave it unchanged, so the keys must already be in ascending string
        // order.
        assertEquals(sorted, keys);
        // Besides the fields from the pay info, the source carries channel_id=bili and the current
        // game_id.
        assertTrue(pairs.containsAll(Arrays.asList("product_id=1001", "money=600", "product_name=Gem",
                "product_desc=100 gems", "role_name=Hero", "role_id=r1", "role_level=3", "user_ip=127.0.0.1",
                "server_id=s1", "channel_id=bili", "game_id=" + AllInSDKClient.getGameId())));
    }

    @Test
    public void unpaidOrderFailsOnceWithTheBillingAnswer() throws Exception {
        List<String> lines = pay(GEM);
        JSONObject order = lastOrder();
        // An order that billing reports as unpaid fails with 3001*, then the out_trade_no, a
        // slash, 800, and the server's text. The stored order keeps status 1.
        assertEquals(Arrays.asList("Platform.onPayResult(false,\"3001*" + order.getString("out_trade_no") + "/800:order "
                + order.getString("out_trade_no") + " was not paid\")"), lines);
        assertEquals(1, order.getInt("status"));
        // The latest /api/order request carries the game id, the sign the script supplied, and the
        // game token in its Cookie header.
        StubServer.Req made = StubServer.requestsTo("/api/order").get(StubServer.requestsTo("/api/order").size() - 1);
        assertEquals(AllInSDKClient.getGameId(), made.param("game_id"));
        assertEquals("abc", made.param("sign"));
        assertTrue(made.header("Cookie").contains("game_token=" + AllInSDKClient.getGameToken()));
    }

    @Test
    public void paidOrderReachesTheScriptAsPaid() throws Exception {
        // Paid mode is reset in finally so that later tests see unpaid orders again.
        ObraTix.setPaidForTest(true);
        try {
            List<String> lines = pay(GEM);
            assertEquals(1, lines.size());
            // The order payload is JSON escaped inside the script string, which is why its quotes
            // appear as backslash-quote in the expected prefix.
            assertTrue(lines.get(0), lines.get(0).startsWith("Platform.onPayResult(true,\"1001*Gem*{\\\"out_trade_no\\\":\\\""
                    + lastOrder().getString("out_trade_no") + "\\\",\\\"bs_trade_no\\\":\\\"BS"));
        } finally {
            ObraTix.setPaidForTest(false);
        }
    }

    @Test
    public void payOverReportsThePaySuccess() throws Exception {
        final List<String> checks = new ArrayList<>();
        // The listener collects every check value. The pay-over job must produce exactly one,
        // whose current field is call_active_pay_success.
        AnnotationChecker.setListener(new AnnotationChecker.CheckListener() {
            @Override
            public void onCheck(String value) {
                checks.add(value);
            }
        });
        JniHelper.onPayOver();
        GameHost.settle();
        assertEquals(1, checks.size());
        assertEquals("call_active_pay_success", new JSONObject(checks.get(0)).getString("current"));
    }

    @Test
    public void payNeedsALoginAndAnAmountTheLimitAllows() throws Exception {
        JniHelper.logout();
        GameHost.settle();
        // Counting limit requests before and after shows that a logged-out pay stops before asking
        // the server.
        int limits = StubServer.requestsTo("/api/order/limit").size();
        assertEquals(Arrays.asList("Platform.onPayResult(false,\"3016*user info is null\")"), pay(GEM));
        assertEquals(limits, StubServer.requestsTo("/api/order/limit").size());

        ObraTix.setAccount("payer");
        JniHelper.login();
        GameHost.settle();
        int orders = StubServer.requestsTo("/api/order").size();
        // Money 0 yields no script line and no order request; the refusal appears in a dialog
        // instead.
        assertEquals(Arrays.asList(), pay("1002;0;Free;nothing;0;Hero;r1;3;127.0.0.1;s1"));
        assertEquals(orders, StubServer.requestsTo("/api/order").size());
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("金额错误"));
    }

    @Test
    public void refusedOrUnreachableOrderFailsOnce() throws Exception {
        // The nanoTime suffix makes this info differ from GEM, so the second pay below repeats
        // only the first pay made here.
        String mine = GEM + ";g" + System.nanoTime();
        pay(mine);
        List<String> lines = pay(mine);
        assertEquals(1, lines.size());
        // Repeating the same pay info is refused with code 3011.
        assertTrue(lines.get(0), lines.get(0).startsWith("Platform.onPayResult(false,\"3011*"));

        int orders = StubServer.requestsTo("/api/order").size();
        // An empty fourth field is reported as a missing product_desc with code 3004, and no order
        // request is sent.
        assertEquals(Arrays.asList("Platform.onPayResult(false,\"3004*params lose:product_desc \")"),
                pay("1001;600;Gem;;60;Hero;r1;3;127.0.0.1;s1"));
        assertEquals(orders, StubServer.requestsTo("/api/order").size());

        String base = System.getProperty(LocalServer.PROPERTY);
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty(LocalServer.PROPERTY, "http://127.0.0.1:" + closed);
        try {
            lines = pay(GEM);
        } finally {
            System.setProperty(LocalServer.PROPERTY, base);
        }
        assertEquals(1, lines.size());
        // With the server unreachable, the failure has code 3009.
        assertTrue(lines.get(0), lines.get(0).startsWith("Platform.onPayResult(false,\"3009*server order error"));
    }

    @Test
    public void orderQueryAnswersFromTheServersOrderStatus() throws Exception {
        pay(GEM);
        JSONObject order = lastOrder();
        PayModel model = new PayModel();
        model.setProductId("1001");
        model.setProductName("Gem");
        model.setOrderId(order.getString("out_trade_no"));
        String msg = "{\"out_trade_no\":\"" + order.getString("out_trade_no") + "\"}";

        // Channel bili and code 3001, with the order still at status 1, give a user-cancel result.
        AllInServer.getInstance().checkOrderInfo("bili", 3001, msg, model);
        assertEquals(Arrays.asList("Platform.onPayResult(false,\"3001*user cancel\")"), GameHost.settle());

        // This JSONObject is the same object the stub server's map holds, so setting status 2
        // changes what the server reports for the next query.
        order.put("status", 2);
        AllInServer.getInstance().checkOrderInfo("bili", 3001, msg, model);
        // On success the message is passed through as its JSON, escaped for the script string.
        assertEquals(Arrays.asList("Platform.onPayResult(true,\"1001*Gem*" + msg.replace("\"", "\\\"") + "\")"),
                GameHost.settle());
    }

    @Test
    public void cashAndRenewalCallsWithoutTheirPlugInsAnswerNothing() throws Exception {
        final List<String> heard = new ArrayList<>();
        AllInSDKClient.cash(AppActivity.mSelf, "scene", 1, new AllInCashListener() {
            @Override
            public void onCashSuccess(String result) {
                heard.add(result);
            }

            @Override
            public void onCashCancel(String result) {
                heard.add(result);
            }

            @Override
            public void onCashFailure(int code, String msg) {
                heard.add(code + msg);
            }
        });
        AllInSDKClient.showCash(AppActivity.mSelf, "scene");
        AutoRenewalApi.getInstance().renewal(AppActivity.mSelf, new RenewalModel());
        // No plug-in supplies cash or renewal, so the calls produce no script line, no listener
        // call and no renewal provider.
        assertEquals(Arrays.asList(), GameHost.settle());
        assertEquals(Arrays.asList(), heard);
        assertTrue(AutoRenewalApi.getInstance().getSupportProvider().isEmpty());
    }

    private static List<String> texts(Dialog dialog) {
        List<String> found = new ArrayList<>();
        List<View> views = new ArrayList<>();
        // A breadth-first walk from the decor view collects each TextView's text and queues each
        // ViewGroup's children, so nested layouts are searched too.
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (view instanceof TextView) {
                found.add(String.valueOf(((TextView) view).getText()));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return found;
    }
}
