package com.dalvania.email.securemail;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalvania.email.securemail";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Free";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.01";
}
