/*
 * Holds how a web page window should look: window style, floating size and top-left point,
 * orientation lock, whether to hide the progress bar, title and toolbar, and a share marker. Each
 * setting is a public field that also has a getter and setter, so both routes read and write the
 * same state. Nothing is checked. Defaults are FullScreen and AUTO, false for the hide flags, 0
 * for the share value, and null for the size and the point.
 */
package com.kwai.common.internal.web;

import com.kwai.common.internal.web.model.AllInWebViewFloatingWindowLocation;
import com.kwai.common.internal.web.model.AllInWebViewFloatingWindowSize;
import com.kwai.common.internal.web.model.AllInWebViewOrientation;
import com.kwai.common.internal.web.model.AllInWebViewWindowStyle;

public class AllInWebViewConfig {

    /**
     * 窗口样式
     */
    public
    AllInWebViewWindowStyle windowStyle = AllInWebViewWindowStyle.FullScreen;

    /**
     * 浮动窗口大小
     */
    public
    AllInWebViewFloatingWindowSize floatingWindowSize;

    /**
     * 浮窗左上角坐标点
     */
    public AllInWebViewFloatingWindowLocation floatWindowTopLeftCornerPoint;
    /**
     * 界面限制方向
     * 默认 AllInWebViewOrientation.AUTO
     */
    public AllInWebViewOrientation orientation = AllInWebViewOrientation.AUTO;
    /**
     * 是否隐藏进度条。
     * 默认不隐藏
     */
    public boolean hideProgressBar;
    /**
     * 是否隐藏标题栏。
     * 默认不隐藏
     */
    public boolean hideTitle;
    /**
     * 是否隐藏工具栏。
     * 默认不隐藏
     */
    public boolean hideToolBar;

    /**
     * 分享点位标记
     */
    public int shareValue;

    /**
     * Returns null until a point has been set.
     */
    public AllInWebViewFloatingWindowLocation getFloatWindowTopLeftCornerPoint() {
        return floatWindowTopLeftCornerPoint;
    }

    public void setFloatWindowTopLeftCornerPoint(AllInWebViewFloatingWindowLocation floatWindowTopLeftCornerPoint) {
        this.floatWindowTopLeftCornerPoint = floatWindowTopLeftCornerPoint;
    }

    /**
     * Setters store values as given, null included, with no range checks.
     */
    public void setFloatingWindowSize(AllInWebViewFloatingWindowSize floatingWindowSize) {
        this.floatingWindowSize = floatingWindowSize;
    }

    public void setHideProgressBar(boolean hideProgressBar) {
        this.hideProgressBar = hideProgressBar;
    }

    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }

    public void setHideToolBar(boolean hideToolBar) {
        this.hideToolBar = hideToolBar;
    }

    public void setOrientation(AllInWebViewOrientation orientation) {
        this.orientation = orientation;
    }

    /**
     * Stays 0 unless set.
     */
    public void setShareValue(int shareValue) {
        this.shareValue = shareValue;
    }

    public void setWindowStyle(AllInWebViewWindowStyle windowStyle) {
        this.windowStyle = windowStyle;
    }

    public AllInWebViewFloatingWindowSize getFloatingWindowSize() {
        return floatingWindowSize;
    }

    public AllInWebViewOrientation getOrientation() {
        return orientation;
    }

    public int getShareValue() {
        return shareValue;
    }

    public AllInWebViewWindowStyle getWindowStyle() {
        return windowStyle;
    }

    public boolean isHideProgressBar() {
        return hideProgressBar;
    }

    public boolean isHideTitle() {
        return hideTitle;
    }

    public boolean isHideToolBar() {
        return hideToolBar;
    }
}
