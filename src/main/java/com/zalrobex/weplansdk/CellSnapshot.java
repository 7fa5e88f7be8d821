package com.zalrobex.weplansdk;

/**
 * What was seen of one cell, and for how long.
 */
public interface CellSnapshot {
    Cell getCell();

    /** Null when the IP range is not known. */
    IpRangeInfo getIpRangeInfo();

    Network getNetwork();

    Connection getConnection();

    long getDuration();

    DataSimConnectionStatus getDataSimConnectionStatus();
}
