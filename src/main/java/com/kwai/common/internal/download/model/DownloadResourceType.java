package com.kwai.common.internal.download.model;

/**
 * What a reported CDN download fetched.
 */
public enum DownloadResourceType {
    APK,
    RESOURCE,
    PATCH,
    OTHER
}
