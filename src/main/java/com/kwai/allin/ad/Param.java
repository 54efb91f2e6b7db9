/*
 * Mutable holder for one ad channel's settings: app credentials, one slot id per ad type, banner
 * placement and size, and several flags. Most fields are public and also have accessors, so
 * callers can use either. getSlotId turns a numeric ad type into the matching slot id.
 */
package com.kwai.allin.ad;

import com.kwai.allin.ad.base.IAD;

public class Param {
    public String appId;
    public String appKey;
    public String channel;
    /**
     * Holds a class object typed as IAD; nothing here instantiates it.
     */
    public Class<IAD> clazzName;
    public String bannerId;
    public String interactId;
    public String videoId;
    public String rewardVideoId;
    public String splashId;
    public Position bannerPosition;
    public String unitId;

    public String placementId;
    /**
     * Banner size defaults to 600 by 90, and the interact size to 1 by 1, until set.
     */
    public int bannerWidth = 600;
    public int bannerHeight = 90;
    public int interactWidth = 1;
    public int interactHeight = 1;
    /**
     * Nullable: null means unset, and getPaid reads it as false.
     */
    public Boolean isPaid ;

    /**
     * Null until setVideoPortrait is called. The setter takes a primitive, so once set it cannot
     * go back to null.
     */
    private Boolean videoPortrait;
    public Param() {
    }

    public String getAppId() {
        return appId;
    }

    /**
     * appKey becomes an empty string rather than null when only id and channel are given.
     */
    public Param(String appId, String channel) {
        this.appId = appId;
        this.appKey = "";
        this.channel = channel;
    }

    public Param(String appId, String appKey, String channel) {
        this.appId = appId;
        this.appKey = appKey;
        this.channel = channel;
    }

    public int getBannerWidth() {
        return bannerWidth;
    }

    public void setBannerWidth(int bannerWidth) {
        this.bannerWidth = bannerWidth;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public void setBannerHeight(int bannerHeight) {
        this.bannerHeight = bannerHeight;
    }

    public int getInteractWidth() {
        return interactWidth;
    }

    public void setInteractWidth(int interactWidth) {
        this.interactWidth = interactWidth;
    }

    public int getInteractHeight() {
        return interactHeight;
    }

    public void setInteractHeight(int interactHeight) {
        this.interactHeight = interactHeight;
    }

    public Position getBannerPosition() {
        return bannerPosition;
    }

    public void setBannerPosition(Position bannerPosition) {
        this.bannerPosition = bannerPosition;
    }

    public String getInteractId() {
        return interactId;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getRewardVideoId() {
        return rewardVideoId;
    }

    public void setRewardVideoId(String rewardVideoId) {
        this.rewardVideoId = rewardVideoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }


    public Class<IAD> getClazzName() {
        return clazzName;
    }

    /**
     * Unknown types fall through and return "". Known types return the field as it is, which can
     * be null when never set. For example, getSlotId(3) returns rewardVideoId and getSlotId(7)
     * returns "".
     */
    public String getSlotId(int type) {
        String slotId = "";
        // 0 banner, 1 插屏, 2 视频, 3 激励视频, 4 开屏
        switch (type) {
            case 0:
                slotId = getBannerId();
                break;
            case 1:
                slotId = getInteractId();
                break;
            case 2:
                slotId = getVideoId();
                break;
            case 3:
                slotId = getRewardVideoId();
                break;
            case 4:
                slotId = getSplashId();
                break;
            default:
                break;
        }
        return slotId;
    }

    public void setClazzName(Class<IAD> clazzName) {
        this.clazzName = clazzName;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getAppKey() {
        return appKey;
    }


    public String getChannel() {
        return channel;
    }

    @Override
    public String toString() {
        // Lists only part of the fields: splashId, unitId, placementId, isPaid, videoPortrait,
        // showNotification and extra are left out.
        return "Param{" +
                "appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", channel='" + channel + '\'' +
                ", clazzName=" + clazzName +
                ", bannerId='" + bannerId + '\'' +
                ", interactId='" + interactId + '\'' +
                ", videoId='" + videoId + '\'' +
                ", rewardVideoId='" + rewardVideoId + '\'' +
                ", bannerPosition=" + bannerPosition +
                ", bannerWidth=" + bannerWidth +
                ", bannerHeight=" + bannerHeight +
                ", interactWidth=" + interactWidth +
                ", interactHeight=" + interactHeight +
                '}';
    }

    /**
     * Returns null when never set, so unboxing the result directly can throw.
     */
    public Boolean getVideoPortrait() {
        return videoPortrait;
    }

    public void setVideoPortrait(boolean videoPortrait) {
        this.videoPortrait = videoPortrait;
    }

    public String getSplashId() {
        return splashId;
    }

    public void setSplashId(String splashId) {
        this.splashId = splashId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Defaults to true; only the setter changes it.
     */
    private boolean showNotification = true;

    public boolean getShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public boolean getPaid() {
        // null gives false; otherwise the Boolean is unboxed.
        return isPaid==null?false:isPaid;
    }

    public void setPaid(Boolean paid) {
        isPaid = paid;
    }
    /**
     * Defaults to an empty string, so getExtra returns "" until set.
     */
    public String extra = "";

  public String getExtra() {
    return extra;
  }

  public void setExtra(String extra) {
    this.extra = extra;
  }
}
