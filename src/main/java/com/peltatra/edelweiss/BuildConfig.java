package com.peltatra.edelweiss;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.peltatra.edelweiss";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String base_server_url = "https://healthportal.example";
  public static final Integer sleep_threshold = 120;
  public static final boolean LOGIN_PREFILLED = false;
}
