package com.vellevio.android.httplibrary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vellevio.android.httplibrary";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "thinprint";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
