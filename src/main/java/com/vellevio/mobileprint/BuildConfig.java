package com.vellevio.mobileprint;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.thinprint.mobileprint";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "thinprint";
    public static final int VERSION_CODE = 28;
    public static final String VERSION_NAME = "1.0.83.1";
}
