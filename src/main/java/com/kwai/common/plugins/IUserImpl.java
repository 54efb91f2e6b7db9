package com.kwai.common.plugins;

import android.app.Activity;

import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.plugins.interfaces.IUser;

/**
 * Base of a channel's account plug-in. A subclass names the IUser methods it supports in
 * {@link #methods} (in its static initialiser) and overrides them; the dispatcher calls no other
 * method, and the others here do nothing.
 */
public abstract class IUserImpl implements IUser {
    protected static String[] methods = new String[0];

    public boolean isMethodSupport(String method) {
        if (methods == null || method == null) {
            return false;
        }
        for (String supported : methods) {
            if (method.equals(supported)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void login() {
    }

    @Override
    public void logoff() {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void showFloat(Activity activity) {
    }

    @Override
    public void hideFloat(Activity activity) {
    }

    @Override
    public void showAccountCenter(Activity activity) {
    }

    @Override
    public void queryAntiAddiction() {
    }

    @Override
    public void realNameRegister() {
    }

    @Override
    public void reportExtraData(ReportModel reportModel) {
    }
}
