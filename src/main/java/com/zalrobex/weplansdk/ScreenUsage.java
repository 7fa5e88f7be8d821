/*
 * Screen usage totals: launch count, total duration, mobility and SIM status.
 */
package com.zalrobex.weplansdk;

public interface ScreenUsage {
    DataSimConnectionStatus getDataSimConnectionStatus();

    MobilityStatus getMobilityStatus();

    int getLaunches();

    long getTotalDuration();
}
