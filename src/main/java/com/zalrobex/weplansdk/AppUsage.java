/*
 * Names an app by its uid, package name and display name.
 */
package com.zalrobex.weplansdk;

public interface AppUsage {
    int getAppUid();

    String getAppPackage();

    String getAppName();
}
