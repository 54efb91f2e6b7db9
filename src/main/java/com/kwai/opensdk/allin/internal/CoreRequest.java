/*
 * Base for a command request that is sent in a Bundle and run on the receiving side. Subclasses
 * name the command, say whether the calling app must be validated and how a failed check is
 * handled, and do the work in execute. toBundle writes the command, the configured app id and the
 * calling package.
 */
package com.kwai.opensdk.allin.internal;

import android.app.Activity;
import android.os.Bundle;

import com.kwai.common.internal.config.CommonConfig;

public abstract class CoreRequest {

  private static final String REQUEST_PROP_APP_ID = "kwai_request_app_id";

  private static final String REQUEST_PROP_COMMAND = "kwai_command";

  private static final String REQUEST_CALLING_PACKAGE = "kwai_request_calling_package";

  private String packageName;

  public abstract boolean needValidateApp();

  public abstract void onValidateAppError();

  /**
   * 请求发出处理
   */
  public abstract String getCommand();

  /**
   * 请求接收处理
   */
  public abstract boolean execute(Activity launchActivity);

  public void setPackageName(final String packageName) {
    this.packageName = packageName;
  }

  public void toBundle(Bundle bundle) {
    bundle.putString(REQUEST_PROP_COMMAND, getCommand());
    bundle.putString(REQUEST_PROP_APP_ID, CommonConfig.getInstance().getAppId());
    // The calling package is null here unless setPackageName ran before toBundle.
    bundle.putString(REQUEST_CALLING_PACKAGE, this.packageName);
  }
}
