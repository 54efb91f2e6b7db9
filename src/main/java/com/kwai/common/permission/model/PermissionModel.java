/*
 * Holds permission descriptions for a singleton in a list that is created lazily.
 * requestPermissionsInfo fetches them over HTTP and, on a successful response, replaces the whole
 * list. findPermissionHint then searches that list by permission code, so lookups return null
 * until a fetch has succeeded.
 */
package com.kwai.common.permission.model;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.permission.bean.PermissionBean;
import com.kwai.common.permission.request.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

public class PermissionModel {


    private List<PermissionBean.PermissionsBean> mPermissions;

    private PermissionModel() {

    }

    public static PermissionModel getInstance() {
        return MockPermissionHolder.INSTANCE;
    }


    private List<PermissionBean.PermissionsBean> getPermissions() {
        if (mPermissions == null) {
            mPermissions = new ArrayList<>();
        }
        return mPermissions;
    }

    /**
     * A linear scan where the first matching bean wins if the response repeats a code. It calls
     * equals on the stored code, so each bean needs a non-null code.
     */
    public PermissionBean.PermissionsBean findPermissionHint(String code) {
        List<PermissionBean.PermissionsBean> list = getPermissions();
        for (PermissionBean.PermissionsBean bean : list) {
            if (bean.getCode().equals(code)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The listener is called on failure and on every response, successful or not, so it signals
     * only that the fetch finished. A failed or unsuccessful fetch keeps the previous list
     * unchanged.
     */
    public void requestPermissionsInfo(String code, final PermissionInfoListener listener) {
        KwaiHttp.ins()
                .create(PermissionRequest.class)
                .requestPermissionInfo(code)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<PermissionBean>() {
                    @Override
                    public void onFailure(Exception exception) {
                        exception.printStackTrace();
                        if (listener != null) {
                            listener.permissionInfoCallback();
                        }
                    }

                    @Override
                    public void onResponse(PermissionBean permissionBean) {
                        if (permissionBean.isSuccess()) {
                            getPermissions().clear();
                            getPermissions().addAll(permissionBean.getPermissions());
                        }
                        if (listener != null) {
                            listener.permissionInfoCallback();
                        }
                    }
                });
    }

    /**
     * Same holder pattern as the manager: the instance is created on the first getInstance call.
     */
    private static class MockPermissionHolder {
        private static PermissionModel INSTANCE = new PermissionModel();
    }

    public interface PermissionInfoListener {
        void permissionInfoCallback();
    }
}
