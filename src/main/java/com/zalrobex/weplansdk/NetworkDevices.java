package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import java.util.List;

/** One scan of the devices on a wifi network. */
public interface NetworkDevices {
    WeplanDate getDate();

    String getIp();

    WifiData getWifiData();

    /** Null when not known. */
    Location getLocation();

    /**
     * The devices the scan found. NetworkDevice gives their stored JSON form.
     */
    List<NetworkDevice> getDevices();

    /** Null when not known. */
    NetworkDevicesSettings getSettings();

    DataSimConnectionStatus getDataSimConnectionStatus();
}
