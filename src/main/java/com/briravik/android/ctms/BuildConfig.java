package com.briravik.android.ctms;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.briravik.android.ctms";
    public static final String BUILD_TYPE = "prod";
}
