/*
 * Holds the single server ad configuration and resolves slot ids by channel and ad type. The
 * configuration comes from a ConfigChangeListener: the registered one if there is one, otherwise
 * DefaultConfig. A refresh stores the listener's result in serverConfig, replacing it even with
 * null, and then runs the splash selection that saves channel, slot and app id to shared
 * preferences. getServerConfig refreshes on every call, while getAdDriftSlotId refreshes only when
 * no config is held.
 */
package com.kwai.allin.ad;

import android.text.TextUtils;
import android.util.Pair;

import com.kwai.allin.ad.base.AppUtil;
import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.base.Log;

import java.util.List;

public class AdConfigManager {

    private static AdConfigManager manager=new AdConfigManager();

    /**
     * Subclasses only supply updateConfig. updateConfigImpl writes into the static singleton, so
     * every listener instance updates the same serverConfig.
     */
    public static abstract class ConfigChangeListener{

        /**
         * Cached across refreshes and loaded lazily from the saved splash slot, so a refresh that
         * yields the same id skips the preference writes.
         */
        private String lastSplashId;

        /**
         * Picks the splash channel for the next launch. The first drift whose SDK has a registered
         * IAD and whose splash id is legal wins; if its id differs from the last saved one, its
         * channel, id and app id are saved. If none qualifies, only the default channel is saved,
         * and only when it has a splash id in ADApi.params.
         */
        private void checkSplash(ConfigChannel configChannel){
            if(configChannel ==null)
                return;
            List<ConfigADDrift> adDrifts = configChannel.getAdDrifts();
            if(adDrifts!=null){
                for(ConfigADDrift drift:adDrifts){
                    // Drift SDK ids are numeric and are converted to channel names, which key the
                    // param and IAD maps. A server param takes priority over the local one for the
                    // same channel.
                    String channel = ADConstant.parseChannel(drift.getAdSDK());
                    Param param = ADApi.params.get(channel);
                    if(param==null)
                        param=ADApi.params_local.get(channel);
                    String splashId="";
                    if(param!=null){
                        splashId=param.getSplashId();
                    }
                    IAD iad = ADApi.CHANNEL.get(channel);
                    if(iad!=null){
                        List<Pair<Integer, String>> adDetails = drift.getAdDetails();
                        if(adDetails!=null){
                            // Any type-4 pair overrides the param's splash id, and a later type-4
                            // pair overwrites an earlier one.
                            for(Pair<Integer,String> pair:adDetails){
                                // 4: 开屏广告
                                if(pair.first==4){
                                    splashId=pair.second;
                                }
                            }
                        }
                        if(TextUtils.isEmpty(lastSplashId))
                            lastSplashId= AppUtil.getSP(LifeUtil.getInstance().getAppContext(),"config_splash_params");
                        // An illegal id moves on to the next drift. The first legal id ends the
                        // method even when nothing needs saving, which also skips the
                        // default-channel fallback. Example: drift A has no IAD, and drift B has a
                        // legal id equal to the saved one, so the method returns without writing.
                        if(!iad.checkSlotIdIllegal(splashId,4)){
                            if(!lastSplashId.equals(splashId)){
                                AppUtil.saveSP(LifeUtil.getInstance().getAppContext(),"config_splash_channel", ADConstant.parseChannel(drift.getAdSDK()));
                                AppUtil.saveSP(LifeUtil.getInstance().getAppContext(),"config_splash_params",splashId);
                                AppUtil.saveSPApply(LifeUtil.getInstance().getAppContext(),"config_splash_app_id",param!=null?param.appId:"");
                                lastSplashId=splashId;
                            }
                            return;
                        }
                    }
                }
            }
            // Unlike the drift branch, this fallback checks only server params, writes only the
            // channel, and leaves lastSplashId unchanged.
            if(!TextUtils.isEmpty(configChannel.defChannel)){
                Param defParams = ADApi.params.get(configChannel.defChannel);
                if(defParams!=null){
                    if(!TextUtils.isEmpty(defParams.getSplashId())&&ADApi.CHANNEL.containsKey(configChannel.defChannel)){
                        AppUtil.saveSP(LifeUtil.getInstance().getAppContext(),"config_splash_channel",configChannel.defChannel);
                    }
                }
            }

        }

        /**
         * If updateConfig throws, serverConfig keeps its old value. If checkSplash throws, the new
         * value is already stored. In both cases the exception is only logged.
         */
        private void updateConfigImpl(boolean sync){
            try {
                manager.serverConfig = updateConfig(sync);
                checkSplash(manager.serverConfig);
            } catch (Exception e) {
                Log.d("ad","updateConfig:"+e);
            }
        }

        /**
         *  更新广告配置，返回广告相关配置数据
         * @return ConfigChannel
         */
        public abstract ConfigChannel updateConfig(boolean sync);
    };

    private ConfigChangeListener listener;

    private ConfigChangeListener def=new DefaultConfig();

    private ConfigChannel serverConfig;

    public static AdConfigManager getInstance(){
        return manager;
    }

    /**
     * 返回服务端下发的对应渠道及广告类型的广告位，未匹配则返回默认广告位
     * @param defChannel 渠道
     * @param adType 广告类型
     * @param defSlotId 插件默认广告位
     * @return 广告位
     */
    public String getAdDriftSlotId(String defChannel,int adType,String defSlotId){
        if(TextUtils.isEmpty(defChannel))
            return defSlotId;
        // One non-sync refresh is attempted. With DefaultConfig, serverConfig can still be null
        // after it, and the method then falls through to defSlotId.
        if(serverConfig==null)
            updateConfig();
        if(serverConfig!=null&&serverConfig.getAdDrifts()!=null&&!serverConfig.getAdDrifts().isEmpty()){
            ConfigADDrift matchDrift=null;
            for(ConfigADDrift drift:serverConfig.getAdDrifts()){
                // Channels are compared by numeric id, and the first matching drift is used.
                // Within it, the first pair with this ad type and a non-empty slot wins. Example:
                // drift pairs (4,"") and (4,"s") with adType 4 return "s"; with no match,
                // defSlotId is returned.
                if(drift.getAdSDK()==ADConstant.mapToChannelId(defChannel)){
                    matchDrift=drift;
                    break;
                }
            }
            if(matchDrift!=null&&matchDrift.getAdDetails()!=null){
                for(Pair<Integer,String> pair:matchDrift.getAdDetails()){
                    if(adType==pair.first&&!TextUtils.isEmpty(pair.second))
                        return pair.second;
                }
            }
        }
        return defSlotId;
    }

    /**
     * Refreshes on every call, so with DefaultConfig each call starts an HTTP request.
     */
    public ConfigChannel getServerConfig() {
        updateConfig();
        return serverConfig;
    }

    /**
     * Replaces any earlier listener; passing null falls back to DefaultConfig.
     */
    public void registerListener(ConfigChangeListener configChangeListener){
        listener=configChangeListener;
    }


    void updateConfig(){
        if(listener!=null)
            listener.updateConfigImpl(false);
        else
            def.updateConfigImpl(false);
    }

    public void updateConfigSync(){
        if(listener!=null)
            listener.updateConfigImpl(true);
        else
            def.updateConfigImpl(true);
    }
}
