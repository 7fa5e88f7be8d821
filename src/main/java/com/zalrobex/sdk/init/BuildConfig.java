package com.zalrobex.sdk.init;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.zalrobex.sdk.init";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "weplanCorePro";
  public static final int VERSION_CODE = 268;
  public static final String VERSION_NAME = "2.7.27-weplan-pro";
  // Field from product flavor: core
  public static final String FLAVOR_mode = "core";
  // Field from product flavor: pro
  public static final String FLAVOR_flavor = "pro";
  // Field from product flavor: weplan
  public static final String FLAVOR_project = "weplan";
}
