package com.dralerex.bodivis.android.lib_common;

/**
 * Describes the library module's own build, so its APPLICATION_ID and version (76 / 3.1.17) differ
 * from AppBuildConfig's (102 / 3.2.2).
 */
public final class LibCommonBuildConfig {
  /** Whether the build type is debug */
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  /** Application ID: com.dralerex.bodivis.android.lib_common */
  public static final String APPLICATION_ID = "com.dralerex.bodivis.android.lib_common";

  /** @deprecated Legacy Application ID: com.dralerex.bodivis.android.lib_common */
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.dralerex.bodivis.android.lib_common";

  /** Build type: release */
  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  /** Version code: 76 */
  public static final int VERSION_CODE = 76;

  /** Version name: 3.1.17 */
  public static final String VERSION_NAME = "3.1.17";
}
