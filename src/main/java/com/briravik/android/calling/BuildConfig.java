package com.briravik.android.calling;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.briravik.android.calling";
  public static final String BUILD_TYPE = "prod";
  public static final String FLAVOR = "normal";
  public static final int VERSION_CODE = 2023112909;
  public static final String VERSION_NAME = "28";
  public static final String CALLING_DIR = "";
  public static final String BASE_FACE_URL = "https://service.example";
  public static final String BASE_URL = "https://service.example/api/rcs/";
  public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
  public static final String BUGLY_APP_KEY = "YOUR_BUGLY_APP_KEY";
  public static final String LOGIN_URL = "https://auth.example/api/";
  public static final String QUICK_LOGIN_SEND_MSG_URL = "https://auth.example/api/";
  public static final boolean IS_DEBUG = true;
  public static final boolean IS_LARGE_SCREEN = false;
  public static final String UPDATE_URL = "http://updates.example/api/mobile/version?type=rcs&_format=json&version=";
}
