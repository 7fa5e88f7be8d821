/*
 * Stores one row of the network_devices table through ORMLite: a snapshot of nearby network
 * devices with its time, Wi-Fi data, optional location and settings, IP, and data SIM status.
 * update, or invoke which forwards to it, flattens a NetworkDevices value into JSON text and plain
 * columns. The getters parse those columns back, with fallbacks for absent values.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model;

import com.zalrobex.utils.date.WeplanDate;
import com.zalrobex.weplansdk.DataSimConnectionStatus;
import com.zalrobex.weplansdk.Location;
import com.zalrobex.weplansdk.NetworkDevice;
import com.zalrobex.weplansdk.NetworkDevices;
import com.zalrobex.weplansdk.NetworkDevicesRecord;
import com.zalrobex.weplansdk.NetworkDevicesSettings;
import com.zalrobex.weplansdk.WifiData;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import kotlin.jvm.functions.Function2;

import java.util.List;

@DatabaseTable(tableName = "network_devices")
public final class NetworkDevicesEntity implements NetworkDevicesRecord, Function2<Integer, NetworkDevices, NetworkDevicesEntity> {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "id_rlp")
    private int idRelationLinePlan;
    /**
     * Epoch milliseconds of the snapshot date.
     */
    @DatabaseField(columnName = "timestamp")
    private long timestamp;
    @DatabaseField(columnName = "timezone")
    private String timezone;
    @DatabaseField(columnName = "wifi_data")
    private String wifiData;
    @DatabaseField(columnName = "location")
    private String location;
    @DatabaseField(columnName = "devices")
    private String devices;
    @DatabaseField(columnName = "settings")
    private String settings;
    @DatabaseField(columnName = "ip")
    private String ip;
    @DatabaseField(columnName = "data_sim_connection_status")
    private String dataSimConnectionStatus;
    @DatabaseField(columnName = "sdk_version")
    private int sdkVersion = 268;
    @DatabaseField(columnName = "sdk_version_name")
    private String sdkVersionName = "2.7.27-sample-pro";

    @Override
    public int getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public String getSdkVersionName() {
        return sdkVersionName;
    }

    @Override
    public int getIdRelationLinePlan() {
        return idRelationLinePlan;
    }

    /**
     * Every column is reassigned, so a null location or null settings clears any earlier JSON;
     * only the generated id is left as it was.
     */
    public NetworkDevicesEntity update(int idRelationLinePlan, NetworkDevices networkDevices) {
        this.idRelationLinePlan = idRelationLinePlan;
        this.timestamp = networkDevices.getDate().getMillis();
        // Only the millis and the zone are stored, and getDate rebuilds the date from these two.
        this.timezone = networkDevices.getDate().toLocalDate().getTimezone();
        this.ip = networkDevices.getIp();
        this.wifiData = networkDevices.getWifiData().toJsonString();

        Location networkLocation = networkDevices.getLocation();
        this.location = networkLocation == null ? null : networkLocation.toJsonString();

        // The whole device list is kept as a single JSON string in one column.
        this.devices = NetworkDevice.Companion.toJson(networkDevices.getDevices());

        NetworkDevicesSettings networkDeviceSettings = networkDevices.getSettings();
        this.settings = networkDeviceSettings == null ? null : networkDeviceSettings.toJsonString();
        this.dataSimConnectionStatus = networkDevices.getDataSimConnectionStatus().toJsonString();
        return this;
    }

    final public int getId() {
        return id;
    }

    @Override
    public WeplanDate getDate() { return new WeplanDate(timestamp, timezone); }

    @Override
    public WifiData getWifiData() {
        // When parsing yields null, the default Wi-Fi data instance is returned, so this getter
        // does not hand back null.
        WifiData wifi = WifiData.Companion.fromJson(wifiData);
        return wifi == null ? WifiData.Default.INSTANCE : wifi;
    }

    @Override
    public Location getLocation() { return Location.Companion.fromJson(location); }

    @Override
    public NetworkDevicesSettings getSettings() {
        // Settings stay optional: a null column reads back as null without calling the parser.
        return settings == null ? null : NetworkDevicesSettings.Companion.fromJson(settings);
    }

    @Override
    public String getIp() {
        // A null ip column reads back as an empty string.
        return ip == null ? "" : ip;
    }

    @Override
    public List<NetworkDevice> getDevices() {
        return NetworkDevice.Companion.fromJson(this.devices);
    }

    @Override
    public DataSimConnectionStatus getDataSimConnectionStatus() {
        DataSimConnectionStatus status = dataSimConnectionStatus == null
                ? null
                : DataSimConnectionStatus.Companion.fromJson(dataSimConnectionStatus);
        return status == null ? DataSimConnectionStatus.Default.INSTANCE : status;
    }

    @Override
    public NetworkDevicesEntity invoke(Integer idRelationLinePlan, NetworkDevices networkDevices) {
        // Lets the entity serve as a two-argument factory that fills an existing instance.
        return update(idRelationLinePlan, networkDevices);
    }

}
