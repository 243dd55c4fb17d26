package com.briravik.android.ui;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.briravik.android.ui";
  public static final String BUILD_TYPE = "prod";
}
