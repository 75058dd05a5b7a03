package com.ixrenia.fingerhut.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ixrenia.fingerhut.android";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 565;
  public static final String VERSION_NAME = "2.12.0";
  public static final String PING_AUTH_URI = "https://auth.shop.example";
  public static final String PING_CLIENT_ID = "YOUR_PING_CLIENT_ID";
  public static final String PING_ENVIRONMENT_ID = "YOUR_PING_ENVIRONMENT_ID";
  public static final String NUDATA_CLIENT_ID = "YOUR_NUDATA_CLIENT_ID";
  public static final String BASE_URL = "https://www.shop.example";
  public static final String BASE_API_URL = "https://api.shop.example";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}
