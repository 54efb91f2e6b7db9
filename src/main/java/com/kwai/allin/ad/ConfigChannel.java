/*
 * Server channel configuration: a default channel, a priority list of channel names, and per-SDK
 * drift entries that carry slot ids by ad type. It is either built empty and filled through
 * setters, or parsed from a JSON response string in which numeric product codes become channel
 * names. The JSON parse never sets the four per-type string fields.
 */
package com.kwai.allin.ad;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告渠道配置相关字段
 */
public class ConfigChannel {

    /**
     * 服务端的默认渠道
     */
    public String defChannel;

    /**
     * 服务端的默认优先级列表
     */
    public List<String> defaultList;

    public List<ConfigADDrift> adDrifts;

    public String rewardVideo;

    public String banner;

    public String video;

    public String interaction;



    public ConfigChannel(){

    }

    /**
     * Parse errors are swallowed, so fields set before the failure remain and the rest stay null.
     * A missing ad_product gives optInt's 0, which is still converted by parseChannel. An empty
     * ad_priority leaves defaultList null.
     */
    public ConfigChannel(String value){
        try{
            JSONObject jsonObject=new JSONObject(value);
            defChannel=ADConstant.parseChannel(jsonObject.optInt("ad_product"));
            JSONArray array=jsonObject.optJSONArray("ad_priority");
            if(array!=null&&array.length()>0){
                List<String> defaultList=new ArrayList<>();
                for(int i=0;i<array.length();i++){
                    defaultList.add(ADConstant.parseChannel(array.optInt(i)));
                }
                this.defaultList=defaultList;
            }
            // optString also returns a nested object as text, so ad_drift parses whether it is
            // sent as a string or as an object.
            String adDrift = jsonObject.optString("ad_drift");
            if(!TextUtils.isEmpty(adDrift)){
                this.adDrifts=parseConfigADDrift(adDrift);
            }
        }catch (Exception e){

        }
    }

    /**
     * 解析ad_drift字段
     */
    private List<ConfigADDrift> parseConfigADDrift(String drift){
        // Keys must be integer SDK ids and values JSON objects. A bad entry is skipped on its own:
        // {"1":{},"x":{}} yields one drift. An unparseable whole returns null, not an empty list.
        if(TextUtils.isEmpty(drift))
            return null;
        try {
            List<ConfigADDrift> list = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(drift);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.optString(key);
                try {
                    list.add(new ConfigADDrift(Integer.parseInt(key), new JSONObject(value)));
                } catch (Exception e) {

                }
            }
            return list;
        }catch (Exception e){
            return null;
        }


    }


    public List<ConfigADDrift> getAdDrifts() {
        return adDrifts;
    }

    public String getBanner() {
        return banner;
    }

    public String getDefChannel() {
        return defChannel;
    }

    public List<String> getDefaultList() {
        return defaultList;
    }

    public String getInteraction() {
        return interaction;
    }

    public String getRewardVideo() {
        return rewardVideo;
    }

    public String getVideo() {
        return video;
    }

    public void setAdDrifts(List<ConfigADDrift> adDrifts) {
        this.adDrifts = adDrifts;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setDefChannel(String defChannel) {
        this.defChannel = defChannel;
    }

    public void setDefaultList(List<String> defaultList) {
        this.defaultList = defaultList;
    }

    public void setInteraction(String interaction) {
        this.interaction = interaction;
    }

    public void setRewardVideo(String rewardVideo) {
        this.rewardVideo = rewardVideo;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
