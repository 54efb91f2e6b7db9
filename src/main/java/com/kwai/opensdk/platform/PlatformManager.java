/*
 * Routes third-party login and bind requests to QQ and WEIXIN handlers that init loads by
 * reflection. A handler is kept only when the app's manifest meta-data holds an app id for it.
 * init must run before execute, because execute calls the handler field for the request's type
 * directly, while isSupport reports false for a missing handler. Each login response is wrapped in
 * ProxyLoginResponse, which also reports cancels and failures to KwaiAPIFactory's login handler,
 * tagged with a channel name.
 */
package com.kwai.opensdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.login.GameLoginResponse;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.internal.log.Log;
import com.kwai.opensdk.allin.login.KwaiLoginType;

public class PlatformManager {
    /**
     * Filled by init from meta-data and kept static, so they outlive the instance fields; null
     * before init or when the key is absent.
     */
    private static String mWxAppId;
    private static String mQQAppId;

    /**
     * Returns null for any type other than QQ and WEIXIN.
     */
    public static String getAppID(KwaiLoginType loginType) {
        String appId = null;
        if (loginType == KwaiLoginType.QQ) {
            appId = mQQAppId;
        } else if (loginType == KwaiLoginType.WEIXIN) {
            appId = mWxAppId;
        }
        return appId;
    }

    private ILoginRequest qq;
    private ILoginRequest wx;

    private static PlatformManager manager = new PlatformManager();

    public static PlatformManager getInstance() {
        return manager;
    }

    /**
     * Each call gets a new proxy that records the login type as its channel; other types return
     * false without calling a handler.
     */
    public boolean execute(ThirdLoginRequest request, ILoginResponse response) {
        if (request.getLoginType() == KwaiLoginType.QQ) {
            return qq.execute(request.getActivity(), request.getScope(), new ProxyLoginResponse(request.getLoginType(), response));
        } else if (request.getLoginType() == KwaiLoginType.WEIXIN) {
            return wx.execute(request.getActivity(), request.getScope(), new ProxyLoginResponse(request.getLoginType(), response));
        }
        return false;
    }

    public void init(Context context) {
        // A missing class or a failed instantiation is swallowed, leaving the field null, which is
        // only logged below.
        try {
            qq = (ILoginRequest) Class.forName(CommonConstants.QQ_LOGIN).newInstance();
        } catch (Exception e) {
        }
        if (null == qq) {
            Flog.d("third_login", "qq is not fount");
        }
        try {
            wx = (ILoginRequest) Class.forName(CommonConstants.WX_LOGIN).newInstance();
        } catch (Exception e) {
        }
        if (null == wx) {
            Flog.d("third_login", "wx is not fount");
        }
        Bundle bundle = null;
        try{
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            bundle = applicationInfo.metaData;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        if (bundle!=null){
            // The QQ id is read only while it is still empty, so an id set by an earlier init
            // leaves the QQ handler as it is.
            if (TextUtils.isEmpty(mQQAppId)){
                // the id may be stored as a number, so it is read as an object
                Object qqAppId = bundle.get("QQ_APP_ID");
                // Concatenating with an empty string turns, for example, the Integer 12345 into
                // "12345".
                mQQAppId = qqAppId == null ? null : qqAppId + "";
                if (TextUtils.isEmpty(mQQAppId)){
                    qq = null;
                    Flog.d("third_login", "qq_app_id is null");
                }
            }
        }else {
            Flog.d("platform", "metadata qq is null");
        }

        if (bundle!=null){
            // The current id is passed as the default, so a missing key keeps an earlier value; an
            // empty result drops the WEIXIN handler, which makes isSupport return false.
            mWxAppId = bundle.getString("WX_APP_ID",mWxAppId);
            if (TextUtils.isEmpty(mWxAppId)){
                wx = null;
                Flog.d("third_login", "wx_app_id is null");
            }
        }else {
            Flog.d("platform", "metadata wx is null");
        }
    }

    /**
     * Runs a ThirdBindRequest on the given activity; it does not depend on the qq or wx handlers.
     */
    public void thirdBindKwai(Activity activity, String scope, IBindResponse response){
        ThirdBindRequest bindRequest = new ThirdBindRequest(scope,response);
        bindRequest.execute(activity);
    }

    public boolean isSupport(KwaiLoginType loginType, Context context) {
        if (loginType == KwaiLoginType.QQ) {
            return null != qq && qq.appInstalled(context);
        } else if (loginType == KwaiLoginType.WEIXIN) {
            return null != wx  && wx.appInstalled(context);
        }
        return false;
    }


    public static class ProxyLoginResponse implements ILoginResponse {
        private ILoginResponse response;
        private String channel;

        /**
         * channel is "qq" for QQ, "wechat" for WEIXIN and null for any other type.
         */
        ProxyLoginResponse(KwaiLoginType loginType, ILoginResponse response) {
            this.response = response;
            if (KwaiLoginType.QQ == loginType) {
                this.channel = "qq";
            }
            if (KwaiLoginType.WEIXIN == loginType) {
                this.channel = "wechat";
            }
        }

        @Override
        public void onCancel(String msg) {
            Log.d("login-cancel", "");
            // This local variable shadows the field, so the wrapped response is reached through
            // this.response below. The global handler is told first, with code 1002, and then the
            // wrapped response.
            GameLoginResponse response = new GameLoginResponse();
            response.setErrorCode(1002);
            response.setErrorMsg("login cancel by user");
            response.setChannel(channel);
            if (null != KwaiAPIFactory.getLoginHandler()) {
                KwaiAPIFactory.getLoginHandler().onLoginResponse(response);
            } else {
                Log.e("Login", "getLoginHandler == null ");
            }

            if (null != this.response) {
                this.response.onCancel(msg);
            }
        }

        @Override
        public void onFailed(int code, String msg) {
            Log.d("login-fail", code + "-" + msg);
            // Same order as onCancel, but the handler's code and message are passed through
            // unchanged.
            GameLoginResponse response = new GameLoginResponse();
            response.setChannel(channel);
            response.setErrorCode(code);
            response.setErrorMsg(msg);

            if (null != KwaiAPIFactory.getLoginHandler()) {
                KwaiAPIFactory.getLoginHandler().onLoginResponse(response);
            } else {
                Log.e("Login", "getLoginHandler == null ");
            }
            if (null != this.response) {
                this.response.onFailed(code, msg);
            }
        }

        @Override
        public void onSuccess(String qqToken, Bundle extraData) {
            // Success is only forwarded to the wrapped response; the global login handler is not
            // called here.
            Log.d("login-success", extraData.toString());
            if (null != response) {
                response.onSuccess(qqToken, extraData);
            }
        }

    }
}
