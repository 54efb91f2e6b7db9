/*
 * Describes where and how large an ad view should sit in a FrameLayout. It holds either a gravity
 * with four margins and an expected width and height, or a ready LayoutParams object. needFit
 * tells the reader which form applies: it starts true, and only the LayoutParams constructor turns
 * it off.
 */
package com.kwai.allin.ad;

import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Position {
    /**
     * xml中配置的布局参数
     */
    private FrameLayout.LayoutParams params;
    /**
     * 重力方向
     */
    public int gravity = 49;

    /**
     * 上边距
     */
    private int marginTop;

    /**
     * 下边距
     */
    private int marginBottom;

    /**
     * 左边距
     */
    private int marginLeft;

    /**
     * 右边距
     */
    private int marginRight;

    /**
     * 是否需要适配
     */
    private boolean needFit = true;

    /**
     * 期望宽度
     */
    private int expertWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * 期望高度
     */
    private int expertHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public Position() {
    }

    /**
     * The only path that sets needFit to false; the other fields keep their defaults.
     */
    public Position(FrameLayout.LayoutParams params) {
        needFit = false;
        this.params = params;
    }

    /**
     * All margins stay 0.
     */
    public Position(int gravity) {
        this.gravity = gravity;
    }

    /**
     * y becomes the top margin for gravity 49, the bottom margin for 81, and is dropped otherwise.
     * For example, Position(81, 20) gives marginBottom 20 and marginTop 0.
     */
    public Position(int gravity, int y) {
        // 49: 顶部居中, 81: 底部居中
        if (gravity == 49) {
            marginTop = y;
        } else if (gravity == 81) {
            marginBottom = y;
        }
        this.gravity = gravity;
    }

    public FrameLayout.LayoutParams getParams() {
        return params;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    /**
     * Sets the flag back to true; no method here clears it.
     */
    public void needFit() {
        needFit = true;
    }

    public boolean isNeedFit() {
        return needFit;
    }

    /**
     * WRAP_CONTENT unless set.
     */
    public int getExpertWidth() {
        return expertWidth;
    }

    public void setExpertWidth(int expertWidth) {
        this.expertWidth = expertWidth;
    }

    public int getExpertHeight() {
        return expertHeight;
    }

    public void setExpertHeight(int expertHeight) {
        this.expertHeight = expertHeight;
    }
}
