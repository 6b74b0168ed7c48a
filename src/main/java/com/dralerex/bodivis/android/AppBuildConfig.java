package com.dralerex.bodivis.android;

/**
 * Fields from the variant used to build the APK:
 * release
 */
public final class AppBuildConfig {
  /** Whether the build type is debug */
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  /** Application ID: com.lorderix.healthassistant */
  public static final String APPLICATION_ID = "com.lorderix.healthassistant";

  /** Build type: release */
  public static final String BUILD_TYPE = "release";

  /** Additional flavor dimension */
  public static final String FLAVOR = "google";

  /** Version code: 102 */
  public static final int VERSION_CODE = 102;

  /** Version name: 3.2.2 */
  public static final String VERSION_NAME = "3.2.2";

  /**
   * Primitive compile-time constants, so they are inlined into calling classes rather than read
   * from this class at runtime.
   */
  public static final boolean ANALYTICS_ENABLED = true;

  public static final boolean CRASH_REPORT_ENABLED = false;

  /**
   * Declared as a boxed Integer, so unlike the primitive fields it is not a constant expression
   * and is read from this class at runtime.
   */
  public static final Integer MIN_VERSION = 2;
}
