package com.welrerel.uulive;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.welrerel.uulive";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "uuApp";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String API_HOST = "http://app.sample-host.example/";
  public static final Boolean ENVIRONMENT = true;
}
