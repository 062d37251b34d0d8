package com.velriren.mobile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velriren.lifeextend";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lifeextendCommercial";
  public static final int VERSION_CODE = 93650;
  public static final String VERSION_NAME = "5.6.6";
  public static final String FLAVOR_product = "lifeextend";
  public static final String FLAVOR_environment = "commercial";
  public static final String DEFAULT_ENVIRONMENT = "prod";
}
