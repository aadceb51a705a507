package fr.taltanix.modules.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    @Deprecated
    public static final String APPLICATION_ID = "fr.taltanix.modules.core";
    public static final String LIBRARY_PACKAGE_NAME = "fr.taltanix.modules.core";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 3202;
    public static final String VERSION_NAME = "3.2.2";
    public static final String FLAVOR = "";
}
