package com.bridanor.sanarabs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bridanor.sanarabs";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 210615;
  public static final String VERSION_NAME = "21.0.6.15";
}
