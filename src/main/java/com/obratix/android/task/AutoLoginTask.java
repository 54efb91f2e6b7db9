/*
 * Restores a session from a stored access key in the background, writing a result code and an auth
 * parcelable into the task bundle. autoLogin asks AuthClient first and returns at once on success.
 * For server codes 60006 and 60005, it falls back to the cached user or tourist profile and tags
 * the bundle with a demotion marker. It does the same after HTTP or I/O failures when no token
 * refresh is requested. The network-failure path also starts a fresh login thread through
 * TaskRegistry before returning the cached result.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.TouristLoginThread;
import com.obratix.android.api.UserLoginThread;
import com.obratix.android.client.AuthClient;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserinfoReader;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserinfoReader;

import java.io.IOException;

import org.apache.http.HttpException;

public class AutoLoginTask extends BaseTask {

    public AutoLoginTask(Context context, TaskCallBackListener listener, Bundle bundle) {
        super(context, listener, bundle);
    }

    /**
     * Every input comes from the bundle rather than params. The same bundle is mutated and
     * returned on every path, so callers read code, auth, demotion and limit_alert_message from
     * it.
     */
    protected Bundle autoLogin(String... params) {
        String access_key = bundle.getString("accessKey");
        boolean needRefreshToken = bundle.getBoolean("needRefreshToken");
        boolean isTourist = bundle.getBoolean("isTourist");
        CaptchModel captchModel = (CaptchModel) bundle.getSerializable("captchModel");
        // This is filled only from the server error's newConfig and is passed to tourist error
        // callbacks. It stays empty on the network-failure path, because the server-error branch
        // always returns before that point.
        String errorContent = "";
        try {
            ObraTixAuth auth = AuthClient.autoLogin(this.context, access_key,captchModel);
            bundle.putInt("code", 1);
            bundle.putParcelable("auth", auth);
            return bundle;
        } catch (ObraTixExceptionCode exception) { //服务端返回的错误码
            String errorMsg = exception.getErrorMessage();
            int code = exception.mCode;
            // Each newConfig read has its own catch-all, so a null newConfig or a missing key does
            // not abort error handling. For example, optString on a null newConfig in the next
            // block throws and is swallowed.
            try {
                if (exception.newConfig!=null) {
                    errorContent = exception.newConfig.toString();
                }
            } catch (Throwable e) {}

            try {
                bundle.putString("limit_alert_message", exception.newConfig.optString("limit_alert_message"));
            } catch (Throwable e) {}

            // Only these two server codes fall back to the cached profile. Any other code goes
            // straight to onError with the server's code and message, and tourist errors also
            // carry errorContent.
            if (code == 60006 || code == 60005) {

                if (isTourist) {
                    TouristUserParceable touristUserParceable = new TouristUserinfoReader(this.context).read();
                    // This is the same as a null profile or a uid_long below 1. A profile without
                    // a positive uid is not reused, and code 1 is reported instead.
                    if ((touristUserParceable != null && touristUserParceable.uid_long < 1) || touristUserParceable == null) {
                        onError(1, "",errorContent);
                    } else {//降级
                        ObraTixAuth auth = ObraTixAuth.mergeTouristUserinfoCacheWithUser(touristUserParceable);

                        bundle.putInt("code", 1);
                        bundle.putParcelable("auth", auth);
                        // The demotion tag marks an auth built from the tourist cache. The
                        // regular-user branch writes other_demotion instead.
                        bundle.putString("demotion", "tourist_demotion");
                    }
                } else {

                    UserParcelable userinfo = new UserinfoReader(this.context).read();
                    if ((userinfo != null && userinfo.uid_long < 1) || userinfo == null) {
                        onError(1, "");
                    } else {//降级
                        ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCache(userinfo);

                        bundle.putInt("code", 1);
                        bundle.putParcelable("auth", auth);
                        bundle.putString("demotion", "other_demotion");
                    }
                }
            } else {
                if (isTourist) {
                    onError(code, errorMsg,errorContent);
                } else {
                    onError(code, errorMsg);
                }
            }
            return bundle;
        } catch (HttpException e) {

        } catch (IOException e) {

        }

        // Only an HttpException or IOException reaches this point. When the caller asked for a
        // token refresh, the cached profile is not used and onError is called with code 1.
        if (!needRefreshToken) {

            if (!isTourist) {
                UserParcelable userinfo = new UserinfoReader(this.context).read();

                // Registered work is stopped before the new thread is stored and started. The
                // thread is started even when the cached profile is null or has no positive uid.
                TaskRegistry.stopAll();
                UserLoginThread userLoginThread = new UserLoginThread(this.context, userinfo);
                TaskRegistry.userLoginThread = userLoginThread;
                userLoginThread.start();

                if ((userinfo != null && userinfo.uid_long < 1) || userinfo == null) {
                    onError(1, "");
                } else {//降级
                    ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCache(userinfo);

                    bundle.putInt("code", 1);
                    bundle.putParcelable("auth", auth);
                    bundle.putString("demotion", "other_demotion");
                }

            } else {

                TouristUserParceable touristUserParceable = new TouristUserinfoReader(this.context).read();

                TaskRegistry.stopAll();
                TouristLoginThread touristLoginThread = new TouristLoginThread(this.context, touristUserParceable);
                TaskRegistry.touristLoginThread = touristLoginThread;
                touristLoginThread.start();

                if ((touristUserParceable != null && touristUserParceable.uid_long < 1) || touristUserParceable == null) {
                    onError(1, "", errorContent);
                } else {//降级
                    ObraTixAuth auth = ObraTixAuth.mergeTouristUserinfoCacheWithUser(touristUserParceable);

                    bundle.putInt("code", 1);
                    bundle.putParcelable("auth", auth);
                    bundle.putString("demotion", "tourist_demotion");
                }
            }
        } else {

            if (isTourist) {
                onError(1, "", "");
            } else {
                onError(1, "");
            }

        }

        return bundle;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The params array is cast to String[], but autoLogin does not read it.
        return autoLogin((String[]) params);
    }
}
