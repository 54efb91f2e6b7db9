package com.kwai.common.internal.web.model;

/**
 * The orientation a game web view holds: AUTO keeps the activity's, the others force it.
 */
public enum AllInWebViewOrientation {
    AUTO,
    Portrait,
    Landscape
}
