package com.kwai.opensdk.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class PlatformManagerTest {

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
            heard.add("success " + qqToken + " " + extraData.getString("appid"));
        }
    };

    private static final ILoginHandler HANDLER = new ILoginHandler() {
        @Override
        public void onLoginResponse(GameLoginResponse response) {
            heard.add("handler " + response.getErrorCode() + " " + response.getChannel());
        }
    };

    /** WeChat answers through the game's entry activity with the state it was given. */
    private static void wechatAnswers(Activity game, int errCode, String code) {
        Intent asked = shadowOf(game).getNextStartedActivity();
        Intent answer = new Intent(game, RouteActivity.class).putExtra("errCode", errCode).putExtra("code", code)
                .putExtra("state", asked.getStringExtra("state"));
        Robolectric.buildActivity(RouteActivity.class, answer).setup();
    }

    @Test
    public void wechatLoginAnswersReachTheResponseAndTheLoginHandler() {
        Activity game = GameHost.launch();
        Application app = RuntimeEnvironment.getApplication();
        PlatformManager.getInstance().init(app);
        assertFalse(PlatformManager.getInstance().isSupport(KwaiLoginType.WEIXIN, app));

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("WX_APP_ID", "wx123");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(app.getPackageManager()).installPackage(wechat);
        PlatformManager.getInstance().init(app);
        assertTrue(PlatformManager.getInstance().isSupport(KwaiLoginType.WEIXIN, app));
        KwaiAPIFactory.setLoginHandler(HANDLER);

        ThirdLoginRequest request = new ThirdLoginRequest(game, KwaiLoginType.WEIXIN, "snsapi_userinfo");
        assertTrue(PlatformManager.getInstance().execute(request, RESPONSE));
        wechatAnswers(game, 0, "code1");
        assertTrue(PlatformManager.getInstance().execute(request, RESPONSE));
        wechatAnswers(game, -2, null);
        assertEquals("[success code1 wx123, handler 1002 wechat, cancel wechat]", heard.toString());
    }
}
