/*
 * Holds one app version's update data: version number and name, force flag, download URL,
 * description, size, md5, package name and local download file path. The JSON constructor and
 * toJSONObject use the same nine key constants, so an object written by one can be read by the
 * other. Fields are public and also have accessors. The dialogs in this package read the
 * description, size and force flag from it.
 */
package com.kwai.common.internal.upgrade.model;

import com.kwai.common.internal.log.KwaiSDKlog;

import org.json.JSONObject;

/**
 *
 *
 * 版本信息
 */

public final class VersionInfo {
    /**
     * The constructor and toJSONObject both use these keys; changing one changes the stored format
     * in both directions.
     */
    private static final String KEY_VERSION = "version";
    private static final String KEY_VERSION_NAME="versionName";
    private static final String KEY_FORCE = "force";
    private static final String KEY_URL = "url";
    private static final String KEY_DESCRIPTION = "desc";
    private static final String KEY_SIZE = "size";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_PACKAGE_NAME = "package_name";
    private static final String KEY_DOWNLOAD_FILE_PATH = "filePath";

    public int version;
    public String versionName;
    public boolean force;
    public String url;
    public String description;
    public long size;
    public String md5;
    public String downloadFilePath;
    public String packageName;

    public VersionInfo() {

    }

    /**
     * A null json leaves the defaults of 0, null and false. Missing keys give 0, "" or false
     * through the opt* methods, so string fields read from JSON are "" rather than null when
     * absent.
     */
    public VersionInfo(JSONObject json) {
        if (json != null) {
            this.version = json.optInt(KEY_VERSION);
            this.versionName=json.optString(KEY_VERSION_NAME);
            // optBoolean also accepts the strings "true" and "false", so a force flag sent as text
            // is still read.
            this.force = json.optBoolean(KEY_FORCE);
            this.url = json.optString(KEY_URL);
            this.description = json.optString(KEY_DESCRIPTION);
            this.size = json.optLong(KEY_SIZE);
            this.md5 = json.optString(KEY_MD5);
            this.downloadFilePath = json.optString(KEY_DOWNLOAD_FILE_PATH);
            this.packageName=json.optString(KEY_PACKAGE_NAME);
        }
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public String getMd5() {
        return md5;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }

    public String getVersionName(){return versionName;}

    public boolean isForce() {
        return force;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }


    public void setForce(boolean force) {
        this.force = force;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVersionName(String versionName){this.versionName=versionName;}

    /**
     * Builds a new JSONObject on each call. Any exception is logged and the object built so far is
     * returned, so the result is never null.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_VERSION, version);
            // JSONObject.put with a null value removes the key. A null string field is therefore
            // left out and reads back as "" through the JSON constructor.
            json.put(KEY_VERSION_NAME, versionName);
            json.put(KEY_FORCE, force);
            json.put(KEY_URL, url);
            json.put(KEY_DESCRIPTION, description);
            json.put(KEY_SIZE, size);
            json.put(KEY_MD5, md5);
            json.put(KEY_DOWNLOAD_FILE_PATH, downloadFilePath);
            json.put(KEY_PACKAGE_NAME, packageName);
        } catch (Exception e) {
            KwaiSDKlog.e("versionInfo", e.getMessage());
        }
        return json;
    }
}
