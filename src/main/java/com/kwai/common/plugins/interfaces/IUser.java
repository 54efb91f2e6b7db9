package com.kwai.common.plugins.interfaces;

import android.app.Activity;

import com.kwai.common.internal.report.model.ReportModel;

/**
 * The channel's account plug-in; results come back through AllInServer.
 */
public interface IUser {
    void login();

    void logoff();

    void switchLogin();

    void showFloat(Activity activity);

    void hideFloat(Activity activity);

    void showAccountCenter(Activity activity);

    void queryAntiAddiction();

    void realNameRegister();

    void reportExtraData(ReportModel reportModel);
}
