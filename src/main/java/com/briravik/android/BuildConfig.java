package com.briravik.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.briravik.android";
  public static final String BUILD_TYPE = "prod";
}
