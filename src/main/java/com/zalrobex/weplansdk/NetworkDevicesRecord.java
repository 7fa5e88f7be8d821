/*
 * A devices scan plus its line-plan relation and SDK version fields.
 */
package com.zalrobex.weplansdk;

public interface NetworkDevicesRecord extends NetworkDevices {
    int getIdRelationLinePlan();

    int getSdkVersion();

    String getSdkVersionName();
}
