package com.solsavio.mobile.sdkdemo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.solsavio.mobile.sdkdemo";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "2.4.7";
  public static final int VERSION_CODE = 203;
}
