/*
 * Runs QQ and WeChat sign-ins through PlatformManager.execute and plays each app's answer back. QQ
 * answers through a result delivered to the activity that asked for it; WeChat answers by starting
 * RouteActivity with an answer intent. Answers reach the ILoginResponse passed to execute, and for
 * a cancel or a refused state also the ILoginHandler set on KwaiAPIFactory. Both callbacks append
 * to the static list heard, which start() clears, so each expected string is every callback of one
 * test in arrival order.
 */
package com.kwai.opensdk.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;
import com.kwai.common.login.GameLoginResponse;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.login.ILoginHandler;
import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.sdk.RouteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class PlatformManagerTest {

    /**
     * Shared by RESPONSE and HANDLER and static, so it outlives a test; start() must clear it
     * first.
     */
    private static List<String> heard = new ArrayList<>();

    private static final ILoginResponse RESPONSE = new ILoginResponse() {
        @Override
        public void onCancel(String msg) {
            heard.add("cancel " + msg);
        }

        @Override
        public void onFailed(int code, String msg) {
            heard.add("failed " + code);
        }

        @Override
        public void onSuccess(String qqToken, Bundle extraData) {
            // A success entry shows the token, or WeChat's code, followed by the "appid" in the
            // extra data, for example "success token1 1000001".
            heard.add("success " + qqToken + " " + extraData.getString("appid"));
        }
    };

    private static final ILoginHandler HANDLER = new ILoginHandler() {
        @Override
        public void onLoginResponse(GameLoginResponse response) {
            // The handler records only the error code and channel, for example "handler 1002 qq".
            heard.add("handler " + response.getErrorCode() + " " + response.getChannel());
        }
    };

    /** The QQ and WeChat apps are on the device; the program's init reads the manifest's ids. */
    private static Activity start() {
        heard.clear();
        Activity game = GameHost.launch();
        Application app = RuntimeEnvironment.getApplication();
        // The isSupport assertions below need these package names present on the shadow package
        // manager.
        for (String name : new String[] {"com.tencent.mobileqq", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        KwaiAPIFactory.init(app, "ks_allin_game", false, false, null);
        KwaiAPIFactory.setLoginHandler(HANDLER);
        assertTrue(PlatformManager.getInstance().isSupport(KwaiLoginType.QQ, app));
        assertTrue(PlatformManager.getInstance().isSupport(KwaiLoginType.WEIXIN, app));
        return game;
    }

    /** QQ answers the authorization it was asked for by the sign-in's fragment. */
    private static void qqAnswers(Activity game, int resultCode, String token) {
        // Idling the main looper lets the sign-in's fragment issue its startActivityForResult
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent asked = shadowOf(game).getNextStartedActivityForResult().intent;
        // The QQ request carries client id "1000001", the same value that later comes back as
        // "appid" in a success.
        assertEquals("1000001", asked.getStringExtra("client_id"));
        // The answer goes back to the request intent with the given result code and the token as
        // "access_token"; a null token is put as a null extra.
        shadowOf(game).receiveResult(asked, resultCode, new Intent().putExtra("access_token", token));
    }

    /** WeChat answers through the game's entry activity with the given state. */
    private static void wechatAnswers(Activity game, int errCode, String code, boolean forged) {
        // Unlike QQ, the WeChat request is a plain started activity with no result expected.
        Intent asked = shadowOf(game).getNextStartedActivity();
        assertEquals("wx_allin_game", asked.getStringExtra("appid"));
        Intent answer = new Intent(game, RouteActivity.class).putExtra("errCode", errCode).putExtra("code", code)
                .putExtra("state", forged ? "forged" : asked.getStringExtra("state"));
        // setup() runs RouteActivity through its lifecycle, which delivers the answer to the
        // waiting sign-in.
        Robolectric.buildActivity(RouteActivity.class, answer).setup();
    }

    @Test
    public void qqLoginAnswersReachTheResponseAndTheLoginHandler() {
        Activity game = start();
        ThirdLoginRequest request = new ThirdLoginRequest(game, KwaiLoginType.QQ, "all");
        assertTrue(PlatformManager.getInstance().execute(request, RESPONSE));
        qqAnswers(game, Activity.RESULT_OK, "token1");
        assertTrue(PlatformManager.getInstance().execute(request, RESPONSE));
        qqAnswers(game, Activity.RESULT_CANCELED, null);
        // Traced: the RESULT_OK answer gives "success token1 1000001"; the cancel is heard first
        // by the handler as 1002 on channel qq, then by the response as "cancel qq". The success
        // never reaches the handler.
        assertEquals("[success token1 1000001, handler 1002 qq, cancel qq]", heard.toString());
    }

    @Test
    public void wechatLoginAnswersReachTheResponseAndAForgedStateIsRefused() {
        Activity game = start();
        ThirdLoginRequest request = new ThirdLoginRequest(game, KwaiLoginType.WEIXIN, "snsapi_userinfo");
        assertTrue(PlatformManager.getInstance().execute(request, RESPONSE));
        wechatAnswers(game, 0, "code1", false);
        assertTrue(PlatformManager.getInstance().execute(request, RESPONSE));
        wechatAnswers(game, 0, "code2", true);
        // Traced: code1 with the echoed state succeeds with app id wx_allin_game. The forged state
        // is heard by the handler as -4 on channel wechat, then by the response as "failed -4".
        assertEquals("[success code1 wx_allin_game, handler -4 wechat, failed -4]", heard.toString());
    }
}
