package com.dralerex.bodivis.android.module_main;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dralerex.bodivis.android.module_main";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.dralerex.bodivis.android.module_main";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 76;
  public static final String VERSION_NAME = "3.1.17";
  public static final boolean ENABLED_FLAG = true;
}
