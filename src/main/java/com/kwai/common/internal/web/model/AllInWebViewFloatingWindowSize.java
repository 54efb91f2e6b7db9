package com.kwai.common.internal.web.model;

/**
 * Size of a floating web view, in pixels.
 */
public class AllInWebViewFloatingWindowSize {
    public int width;
    public int height;

    public AllInWebViewFloatingWindowSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
