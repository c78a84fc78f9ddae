package it.valsavik.ambrogiocore;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "it.valsavik.niko";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "niko";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.0.4";
}
