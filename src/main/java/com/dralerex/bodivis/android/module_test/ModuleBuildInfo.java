/*
 * Build constants for this module: a release, non-debug build with version code 76, version name
 * "3.1.17", no flavor, and the module package name as both ids.
 */
package com.dralerex.bodivis.android.module_test;

public final class ModuleBuildInfo {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.dralerex.bodivis.android.module_test";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 76;
  public static final String VERSION_NAME = "3.1.17";
  public static final String PACKAGE_NAME = "com.dralerex.bodivis.android.module_test";
}
