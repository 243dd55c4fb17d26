package com.briravik.android.updateui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.briravik.android.updateui";
  public static final String BUILD_TYPE = "prod";
}
