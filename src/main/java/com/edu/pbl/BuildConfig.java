package com.edu.pbl;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.edu.pblteacher";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "teacher";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "2.2.3.3";
  public static final int TYPE = 1;
}
