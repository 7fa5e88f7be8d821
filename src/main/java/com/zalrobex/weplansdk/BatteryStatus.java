package com.zalrobex.weplansdk;

/** Battery figures over a span of time; a cell is null when the device spent no time in that state. */
public interface BatteryStatus {
    int getMinBattery();

    int getMaxBattery();

    long getChargingTime();

    long getFullTime();

    long getDischargingTime();

    long getNotChargingTime();

    int getBatteryStart();

    int getBatteryEnd();

    /**
     * Each cell pairs with the time of the same state above. It is null when that time was zero.
     */
    Cell getCellCharging();

    Cell getCellFull();

    Cell getCellDischarging();

    Cell getCellNotCharging();

    DataSimConnectionStatus getDataSimConnectionStatus();
}
