package com.kwai.common.internal.web.model;

/**
 * Top-left corner of a floating web view, in pixels from the top-left of the game's window.
 */
public class AllInWebViewFloatingWindowLocation {
    public int x;
    public int y;

    public AllInWebViewFloatingWindowLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
