package com.android.providers.blockednumber;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.android.providers.blockednumber";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "export";
  public static final int VERSION_CODE = 33;
  public static final String VERSION_NAME = "13.0.0";
}
