/*
 * Lists the extension features that can be registered; the only constant is feedback.
 */
package com.kwai.common;

/**
 * 可注册的扩展功能
 */
public enum FeaturesListType {
    FEED_BACK
}
