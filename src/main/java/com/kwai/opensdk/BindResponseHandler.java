/*
 * Turns a JSON router response about binding or unbinding an account into a BindResult and reports
 * it to the user listener. handleResponse reads action, errorCode, message and channel from the
 * response. It maps the channel string to a UserType.Login value and remaps a few error codes. It
 * then calls onBindResult when the action is bind and onUnBindResult otherwise; input that cannot
 * be parsed is reported with code 2012 through the same split.
 */
package com.kwai.opensdk;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.UserType;
import com.kwai.common.user.account.BindResult;

import org.json.JSONException;
import org.json.JSONObject;

class BindResponseHandler implements KwaiRouter.RouterResponse {
    final AllInSdkClient owner;
    final AllInUserListener userListener;

    BindResponseHandler(final AllInSdkClient client, final AllInUserListener userListener) {
        owner = client;
        this.userListener = userListener;
    }

    @Override
    public void handleResponse(String s) {
        // Logs the raw response at error level before any parsing.
        Flog.e("AllInSDKClient", "showAccountManager: " + s);
        UserType.Login login = UserType.Login.CHANNEL;
        BindResult result = new BindResult();
        boolean bind = false;

        try {
            JSONObject object = new JSONObject(s);
            // Any action other than exactly "bind", including a missing one, is treated as unbind
            // and picks the unbind default message.
            bind = "bind".equals(object.optString("action"));
            // A missing errorCode defaults to -1, which passes through the remapping below
            // unchanged.
            int errorCode = object.optInt("errorCode", -1);
            String message = object.optString("message", bind ? "绑定失败" : "解绑失败");
            String channel = object.optString("channel", "");
            byte channelIndex = -1;
            // Each case value is the String.hashCode of the literal it then checks with equals. An
            // unknown or missing channel keeps index -1, so login stays CHANNEL. For example, "qq"
            // gives index 2 and therefore QQ.
            switch(channel.hashCode()) {
                case 3432:
                    if (channel.equals("ks")) {
                        channelIndex = 0;
                    }
                    break;
                case 3616:
                    if (channel.equals("qq")) {
                        channelIndex = 2;
                    }
                    break;
                case 1216777234:
                    if (channel.equals("passport")) {
                        channelIndex = 1;
                    }
                    break;
                case -791770330:
                    if (channel.equals("wechat")) {
                        channelIndex = 3;
                    }
            }

            switch(channelIndex) {
                case 0:
                    login = UserType.Login.KS;
                    break;
                case 1:
                    login = UserType.Login.PHONE;
                    break;
                case 2:
                    login = UserType.Login.QQ;
                    break;
                case 3:
                    login = UserType.Login.WEIXIN;
            }

            result.setMessage(message);
            result.setChannel(login);
            // Examples: errorCode 1017 or 1020 is reported as 0, an errorCode of 0 as 2012, and
            // any other value, including the -1 default, unchanged.
            if (errorCode == 1017 || errorCode == 1020) {
                errorCode = 0;
            } else if (errorCode == 0) {
                errorCode = 2012;
            }

            result.setResultCode(errorCode);
            if (bind) {
                this.userListener.onBindResult(result.getResultCode(), result);
            } else {
                this.userListener.onUnBindResult(result.getResultCode(), result);
            }
        } catch (JSONException e) {
            // The opt getters do not throw JSONException, so only the constructor reaches here.
            // bind is then still false, and the fallback result goes to onUnBindResult with code
            // 2012 and channel CHANNEL.
            e.printStackTrace();
            if (this.userListener != null) {
                String message = bind ? "绑定失败" : "解绑失败";
                result.setResultCode(2012);
                result.setMessage(message);
                result.setChannel(UserType.Login.CHANNEL);
                if (bind) {
                    this.userListener.onBindResult(result.getResultCode(), result);
                } else {
                    this.userListener.onUnBindResult(result.getResultCode(), result);
                }
            }
        }

    }
}
