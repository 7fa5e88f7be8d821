/*
 * One IP address range: its id, provider, start and end.
 */
package com.zalrobex.weplansdk;

public interface IpRangeInfo {
    int getIdIpRange();

    String getProviderIpRange();

    String getRangeStart();

    String getRangeEnd();
}
