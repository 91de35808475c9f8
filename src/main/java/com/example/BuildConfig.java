package com.example;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.aistudio.mevgestionale.app";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 122;
  public static final String VERSION_NAME = "1.10.32";
  public static final String GOOGLE_MAPS_API_KEY = "YOUR_GOOGLE_MAPS_API_KEY";
}
