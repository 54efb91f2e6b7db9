/*
 * Plugin that connects the ad layer to the host SDK. onAppCreate runs only in the main process. It
 * initialises ADApi, registers a config listener that converts ConfigTask's AdConfig into a
 * ConfigChannel, and passes a SetupConfig built from app, channel, market and device identifiers.
 * onInitWithActivity initialises ADApi with the last activity, resolves scenes from A/B values,
 * routes ad logs and reports to the host's logger and reporter, and forwards network reconnects to
 * ADApi.
 */
package com.kwai.allin.ad;

import android.app.Application;
import android.text.TextUtils;

import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.config.ConfigHttpRequestManager;
import com.kwai.allin.ad.config.model.SetupConfig;
import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.ab.ABConfigClient;
import com.kwai.common.ad.AdConfig;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.event.KwaiEventCenter;
import com.kwai.common.internal.event.event.ADVideoShowEvent;
import com.kwai.common.internal.event.event.RewardVideoShowEvent;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.plugins.interfaces.IPlugin;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.common.utils.DataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdImpl implements IPlugin {
    @Override
    public void onInitWithActivity() {
        ADApi.getApi().setDebug(KwaiGameConstant.DEBUG);
        ADApi.getApi().init(ActivityLifeCycleManager.getInstance().getLastActivity());
        // The A/B value must have the form "channel_type". For example, "abc_3" gives channel abc
        // and adType 3. An absent value becomes the string "null", which has no underscore, so the
        // method returns null.
        ADApi.getApi().setSceneListener(new SceneListener() {
            @Override
            public SceneListener.Info getInfo(String scene) {
                String metaData=String.valueOf(ABConfigClient.getInstance().getValue(scene));
                if (!TextUtils.isEmpty(metaData)){
                    try{
                        // Anything other than exactly two parts, such as "a_3_b", falls through
                        // and returns null.
                        String[] config = metaData.split("_");
                        if (config.length==2){
                            SceneListener.Info info=new SceneListener.Info(); //渠道_广告类型
                            info.channel=config[0];
                            // A non-numeric type throws, is caught, and the method returns null.
                            info.adType=Integer.valueOf(config[1]);
                            return info;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
        addReportAndLog();
        // On network reconnect in the main process, ADApi is told the network changed.
        TaskDespatchManager.registerTask(new TaskDespatchManager.Task(){
            @Override
            public void onNetworkConnectMaiProcess() {
                super.onNetworkConnectMaiProcess();
                ADApi.getApi().onNetWorkChange();
            }
        });
    }

    private void addReportAndLog() {
        // Only "allin_sdk_ad_show" events with a map are also posted as video events. Type "3"
        // posts a reward-video event; any other or missing type posts the generic video event. A
        // missing product is sent as "". Every event, whether posted or not, still goes to
        // SDKReport.
        Log.setReport(new Log.Report() {
            @Override
            public void report(String s, Map<String, String> map) {
                // 广告show事件转发为对应的视频展示事件
                if (s.equals("allin_sdk_ad_show") && map != null) {
                    String type = map.get("ad_type");
                    String adProduction = map.get("ad_product");
                    if (!TextUtils.isEmpty(type) && type.equals(String.valueOf(3))) { // 激励视频
                        KwaiEventCenter.getInstance()
                                .post(RewardVideoShowEvent.class)
                                .rewardVideoShow(TextUtils.isEmpty(adProduction) ? "" : adProduction);
                    } else {
                        KwaiEventCenter.getInstance()
                                .post(ADVideoShowEvent.class)
                                .adVideoShow(TextUtils.isEmpty(adProduction) ? "" : adProduction);
                    }
                }
                SDKReport.report(s,map);

            }
        });
        // Each log level is passed directly to the matching Flog method.
        Log.setLogger(new Log.Logger() {
            @Override
            public void v(String s, String s1) {
                Flog.v(s,s1);
            }

            @Override
            public void i(String s, String s1) {
                Flog.i(s,s1);
            }

            @Override
            public void d(String s, String s1) {
                Flog.d(s,s1);
            }

            @Override
            public void w(String s, String s1) {
                Flog.w(s,s1);
            }

            @Override
            public void e(String s, String s1) {
                Flog.e(s,s1);
            }
        });
    }

    @Override
    public boolean isRuning() {
        return false;
    }

    @Override
    public void onAppCreate(Application application) {
        // Other processes return here, so neither the config listener nor the setup config is
        // registered in them.
        if(!AllInSdkUtil.isMainProcess(application)) return;
        ADApi.getApi().onAppCreate(GlobalData.getContext());
        AdConfigManager.getInstance().registerListener(new AdConfigManager.ConfigChangeListener() {
            @Override
            public ConfigChannel updateConfig(boolean sync) {
                // Ignores sync and returns null when ConfigTask has no AdConfig. Numeric type and
                // types are converted to channel names. An empty or null types list leaves
                // defaultList null. Each adDrifts entry becomes a ConfigADDrift keyed by its SDK
                // id.
                AdConfig adConfig = ConfigTask.getAdConfig();
                if(adConfig!=null){
                    ConfigChannel configChannel=new ConfigChannel();
                    configChannel.setDefChannel(parseChannel(adConfig.type));
                    if(adConfig.types!=null&&adConfig.types.size()>0){
                        List<String> defaultList=new ArrayList<>();
                        for(int i=0;i<adConfig.types.size();i++){
                            defaultList.add(parseChannel(adConfig.types.get(i)));
                        }
                        configChannel.setDefaultList(defaultList);
                    }
                    if(adConfig.adDrifts!=null){
                        List<ConfigADDrift> adDriftList=new ArrayList<>();
                        for(Map.Entry<Integer, JSONObject> entry:adConfig.adDrifts.entrySet()){
                            adDriftList.add(new ConfigADDrift(entry.getKey().intValue(), entry.getValue()));
                        }
                        configChannel.setAdDrifts(adDriftList);
                    }
                    return configChannel;
                }
                return null;
            }
        });
        SetupConfig setupConfig=new SetupConfig(DataUtil.getAppId(),DataUtil.getChannel(),CommonConfig.getInstance().getPublishAppMarket(),KwaiGameConstant.isUserTest,DataUtil.getDeviceId(),null);
        ConfigHttpRequestManager.setDefaultHeader(OkHttpManager.getDefaultHeaders());
        ADApi.getApi().setupConfig(setupConfig);
    }

    private String parseChannel(int type){
        return ADConstant.parseChannel(type);
    }

}
