/*
 * Base for requests: each subclass supplies a command name, an app-validation flag and an execute
 * action. toBundle writes the command and the configured app id into an Intent as extras.
 */
package com.kwai.opensdk.data;

import android.app.Activity;
import android.content.Intent;

import com.kwai.common.internal.config.CommonConfig;

public abstract class BaseReq {

    /**
     * 返回是否认证APP
     */
    public abstract boolean needValidateApp();

    /**
     * 命令
     */
    public abstract String getCommand();

    /**
     * 执行目标操作
     */
    public abstract boolean execute(Activity act);

    /**
     * The appId is read from the CommonConfig singleton when this runs, not stored on the request.
     */
    public void toBundle(Intent b) {
        b.putExtra("command", getCommand());
        b.putExtra("appId", CommonConfig.getInstance().getAppId());
    }
}
