package com.kwai.opensdk.kwaigame;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.kwai.opensdk.kwaigame";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 101504;
  public static final String VERSION_NAME = "1.15.4";
  public static final String BRANCH = "beta-" + VERSION_NAME;
  public static final String SDK_NAME = "allinsdk";
}
