package com.netease.yunxin.kit.meeting;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.netease.yunxin.kit.meeting";
  public static final boolean DEBUG = false;

  public static final String BUILD_DATE = "2024-07-24T19:20:56.405484";
  public static final String BUILD_ID = "dbc33b2ffff";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_VERSION_NAME = "4.7.0";
  public static final String SDK_VERSION_CODE = "4070000";
}
