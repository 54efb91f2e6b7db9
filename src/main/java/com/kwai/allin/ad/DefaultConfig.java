/*
 * Fallback config source that fetches the ad drift configuration over HTTP for the current app id.
 * A response whose result field is 1 is parsed into a ConfigChannel. The callback stores the
 * parsed value in mChannel, and updateConfig returns whatever mChannel holds at that moment, so an
 * asynchronous result only appears on a later call.
 */
package com.kwai.allin.ad;

import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;

import com.kwai.allin.ad.base.HttpUtil;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.config.ADConfigManagerV2;

import org.json.JSONObject;

/**
 * 默认配置：从服务端拉取广告配置
 */
public class DefaultConfig extends AdConfigManager.ConfigChangeListener{


    private ConfigChannel mChannel;

    private OnHttpProxy.OnProxyResult mResultCallBack=new OnHttpProxy.OnProxyResult() {
        @Override
        public void onResult(final String result) {
            // Any failed or non-1 response sets mChannel to null, discarding an earlier good
            // config.
            mChannel=parseResult(result);
        }
    };

    private ConfigChannel parseResult(String result){
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jResult = new JSONObject(result);
                if (1 == jResult.optInt("result")) {
                    return new ConfigChannel(result);
                } else {
                    Log.d("AdConfig", result);
                }
            } catch (Exception e) {
                Log.e("AdConfig", ""+e.getMessage());
            }
        }else{
            Log.d("AdConfig", "result:null");
        }
        return null;
    }

    @Override
    public ConfigChannel updateConfig(final boolean sync) {
        final String url="https://gamecloud-api.example/app/ad/drift?app_id="+ADConfigManagerV2.getInstance().getAppId();
        // The host proxy is used only when it exists and the app id is non-empty. Otherwise
        // HttpUtil is used, moved onto AsyncTask when this is called on the main looper.
        if(ADApi.getApi().getHttpProxy()!=null&&!TextUtils.isEmpty(ADConfigManagerV2.getInstance().getAppId()))
            ADApi.getApi().getHttpProxy().onRequest(url,null,mResultCallBack);
        else{
            if(Looper.myLooper()== Looper.getMainLooper()){
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.getInstance().onRequest(url,null,mResultCallBack);
                    }
                });
            }else{
                HttpUtil.getInstance().onRequest(url,null,mResultCallBack);
            }
        }
        return mChannel;
    }


}
