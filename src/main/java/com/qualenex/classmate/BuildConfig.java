package com.qualenex.classmate;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.qualenex.classmate";
  public static final String BUILD_TYPE = "release";
  public static final String API_KEY = "YOUR_API_KEY";
  public static final String BASE_URL = "https://server.example";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "2.5";
}
