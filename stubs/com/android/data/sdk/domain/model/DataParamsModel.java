// Stand-in for the data-collection SDK's parameter model: the channel app, merchant, server and player that
// its reports are filed under.
package com.android.data.sdk.domain.model;

public class DataParamsModel {
    private String app_id;
    private String appkey;
    private String merchant_id;
    private String uid;
    private String server_id;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    @Override
    public String toString() {
        return "app_id=" + app_id + " appkey=" + appkey + " merchant_id=" + merchant_id + " uid=" + uid
                + " server_id=" + server_id;
    }
}
