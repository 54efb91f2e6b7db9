package com.kwai.middleware.azeroth.configs;

/**
 * The device's hardware as the host knows it; null or 0 where unknown.
 */
public interface InitCameraSdkParams {

  String getSocName();

  String getBoardPlatform();

  int getCpuCoreCount();

  int getCpuMaxFrequency();

  long getRomTotalSize();

  long getRomAvailableSize();

  long getMemoryTotalSize();

  long getMemoryAvailableSize();

  int getScreenWidth();

  int getScreenHeight();

  Boolean isHardwareEncodeCrashHappened();

  Boolean isHardwareEncodeTestResult();

  Long getHardwareEncodeTestSuccessAverageCostTime();

  Integer getHardwareEncodeTestSuccessResolution();
}
