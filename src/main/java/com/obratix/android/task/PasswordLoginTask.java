package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.PasswordLoginThread;
import com.obratix.android.client.AuthClient;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.RsaKeyParcel;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserinfoCache;
import com.obratix.android.model.UserinfoListReader;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;
import org.json.JSONObject;

public class PasswordLoginTask extends BaseTask {
    String needCaptch = "0";
    String limitAlertMessage = "";

    public PasswordLoginTask(Context context, TaskCallBackListener listener, Bundle bundle) {
        super(context, listener, bundle);
    }

    protected Bundle login(String... params) {
        String username = this.bundle.getString("username");
        String password = this.bundle.getString("");
        String rand = this.bundle.getString("uid");
        String access_key = this.bundle.getString("access_key");
        CaptchModel captchModel = (CaptchModel) this.bundle.getSerializable("captchModel");
        try {
            ObraTixAuth mRSA = AuthClient.login(this.context, username, password, rand, access_key, captchModel);
            this.bundle.putInt("code", 1);
            this.bundle.putParcelable("auth", mRSA);
            this.needCaptch = mRSA.need_captch;
            this.bundle.putString("need_captch", this.needCaptch);
        } catch (ObraTixExceptionCode e) {
            LogUtils.printExceptionStackTrace(e);
            int code = e.mCode;
            try {
                RsaKeyParcel model = (RsaKeyParcel) e.newConfig.get("rsaAuthMRsa");
                this.bundle.putParcelable("rsaAuthMRsa", model);
            } catch (Throwable e1) {
            }
            try {
                JSONObject object = e.newConfig;
                this.needCaptch = object.getString("need_captch");
            } catch (Throwable e2) {
            }
            try {
                this.limitAlertMessage = e.newConfig.getString("limit_alert_message");
            } catch (Throwable e3) {
            }
            this.bundle.putString("need_captch", this.needCaptch);
            this.bundle.putString("limit_alert_message", this.limitAlertMessage);
            if (code == 60006 || code == 60005) {
                UserinfoCache userinfoCache = new UserinfoListReader(this.context).read();
                if (userinfoCache != null && userinfoCache.mUserinfoList.size() > 0) {
                    UserParcelable userParcelable = userinfoCache.mUserinfoList.get(username);
                    if (userParcelable != null && userParcelable.uid_long > 0 && TextUtils.equals(userParcelable.password, password)) {
                        ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCacheWithUser(userParcelable);
                        this.bundle.putInt("code", 1);
                        this.bundle.putParcelable("auth", auth);
                        return this.bundle;
                    }
                }
            }
            onError(code, e.getErrorMessage());
        } catch (HttpException | IOException e4) {
            UserinfoCache userinfoCache2 = new UserinfoListReader(this.context).read();
            if (userinfoCache2 == null || userinfoCache2.mUserinfoList.size() <= 0) {
                LogUtils.printExceptionStackTrace(e4);
                onError(1, "");
            } else {
                UserParcelable userParcelable2 = userinfoCache2.mUserinfoList.get(username);
                if (userParcelable2 == null || userParcelable2.uid_long <= 0 || !TextUtils.equals(userParcelable2.password, password)) {
                    LogUtils.printExceptionStackTrace(e4);
                    onError(1, "");
                    return this.bundle;
                }
                TaskRegistry.stopAll();
                TaskRegistry.passwordLoginThread = new PasswordLoginThread(this.context, userParcelable2, rand, access_key, captchModel);
                TaskRegistry.passwordLoginThread.start();
                ObraTixAuth auth2 = ObraTixAuth.mergeMyUserinfoCacheWithUser(userParcelable2);
                this.bundle.putInt("code", 1);
                this.bundle.putParcelable("auth", auth2);
            }
            return this.bundle;
        }
        return this.bundle;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return login((String[]) params);
    }
}
