package fr.taltanix.enligne;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "fr.taltanix.enligne";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 21209;
  public static final String VERSION_NAME = "2.12.9";
  public static final Boolean CHECK_SSL = true;
  public static final String CATALOG_URL = "https://www.enligne.parionssport.taltanix.fr";
  public static final String SHA_KEY = "ObNLFSDp2DYTtXNMOM5186Fq43o=";
}
