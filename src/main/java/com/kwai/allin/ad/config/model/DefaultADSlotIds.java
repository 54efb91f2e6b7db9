/*
 * Holds a default ad slot: a position name, an ad type and a list of Param. The constructor copies
 * the given params into its own list, with null giving an empty list, while setParams stores the
 * caller's list by reference.
 */
package com.kwai.allin.ad.config.model;

import com.kwai.allin.ad.Param;

import java.util.ArrayList;
import java.util.List;

public class DefaultADSlotIds {


    //adType
    int adType;
    //展示位置
    String position;


    List<Param> mParams = new ArrayList<>();


    public DefaultADSlotIds(String position, int adType,List<Param> params) {
        this.position = position;
        this.adType = adType;
        mParams.clear();
        if(params != null) {
            this.mParams.addAll(params);
        }
    }

    public int getAdType() {
        return adType;
    }

    public List<Param> getParams() {
        return mParams;
    }

    public String getPosition() {
        return position;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setParams(List<Param> mParams) {
        this.mParams = mParams;
    }
}
