package com.kwai.common.internal;

import android.text.TextUtils;

import com.kwai.common.GlobalData;

/**
 * Process-wide holder of sharing credentials. Values set through the add methods take precedence;
 * properties are read lazily, only while a field is still null.
 */
public class PlatformConfig {
    private static final PlatformConfig config = new PlatformConfig();

    private Param mQQParam;
    private Param mWeiXinParam;
    private Param mSinaParam;


    private PlatformConfig() {

    }

    public static PlatformConfig getInstance(){
        return config;
    }

    public void addQQParam(String qqId, String qqKey){
        mQQParam = new Param(qqId, qqKey);
    }

    public void addSinaParam(String appkey, String secret, String redirectUrl){
        mSinaParam = new Param(appkey, secret, redirectUrl);
    }

    public void addWinXinParam(String key){
        mWeiXinParam = new Param(key);
    }

    public void addWinXinParam(String id, String key){
        mWeiXinParam = new Param(id, key);
    }

    /**
     * Returns null unless both id and key are non-empty, and a null result is looked up again on
     * every call.
     */
    public Param getQQParam(){
        if (mQQParam == null) {
            String appId = GlobalData.getPropertieByKey("share_qq_app_id", "");
            String appKey = GlobalData.getPropertieByKey("share_qq_app_key", "");
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                mQQParam = new Param(appId, appKey);
            }
        }
        return mQQParam;
    }

    public Param getSinaParam(){
        if (mSinaParam == null) {
            String appId = GlobalData.getPropertieByKey(
                    "share_sina_app_id", "");
            String appKey = GlobalData.getPropertieByKey(
                    "share_sina_app_key", "");
            String appDirect = GlobalData.getPropertieByKey(
                    "share_sina_app_direct", "");
            // && binds tighter than ||, so a non-empty redirect alone is enough to build the
            // param.
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)
                    || !TextUtils.isEmpty(appDirect)) {
                mSinaParam = new Param(appId, appKey, appDirect);
            }
        }
        return mSinaParam;
    }

    public Param getWeiXinParam(){
        if (mWeiXinParam == null) {
            String appKey = GlobalData.getPropertieByKey(
                    "share_wx_app_key", "");
            if (!TextUtils.isEmpty(appKey)) {
                mWeiXinParam = new Param(appKey);
            }
        }
        return mWeiXinParam;
    }


    /**
     * p1 to p3 hold the constructor arguments in order. Being a non-static inner class, each
     * instance keeps a reference to the PlatformConfig.
     */
    public class Param{
        public String p1;
        public String p2;
        public String p3;

        public Param(String key){
            p1 = key;
        }
        public Param(String id, String key){
            p1 = id;
            p2 = key;
        }
        public Param(String id, String key, String direct){
            p1 = id;
            p2 = key;
            p3 = direct;
        }
    }
}
