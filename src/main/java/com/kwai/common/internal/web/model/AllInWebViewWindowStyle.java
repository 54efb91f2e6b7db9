package com.kwai.common.internal.web.model;

/**
 * FullScreen opens the page in its own activity; Floating lays it over the game's activity with the
 * configured size and corner point.
 */
public enum AllInWebViewWindowStyle {
    FullScreen,
    Floating
}
