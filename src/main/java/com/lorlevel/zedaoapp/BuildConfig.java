package com.lorlevel.zedaoapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorlevel.zedaoapp";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20230605;
  public static final String VERSION_NAME = "2.1.21";
}
