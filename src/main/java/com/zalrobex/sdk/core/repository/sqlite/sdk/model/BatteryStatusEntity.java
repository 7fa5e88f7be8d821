/*
 * Stores one row of the battery_status table through ORMLite, holding battery readings aggregated
 * over a period for a line-plan relation. A caller first calls initialize, directly or through
 * invoke, to set the period start, time zone, date text and granularity. It then feeds readings
 * into accumulate, which widens the min/max range, adds up the time spent in each charge state,
 * and keeps the latest cell and SIM status as JSON text. The getters rebuild dates, cells and the
 * SIM status from the stored columns, so a row loaded from the database reads back through the
 * aggregated-status interface.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model;

import com.zalrobex.utils.date.WeplanDate;
import com.zalrobex.utils.date.WeplanDateUtils;
import com.zalrobex.weplansdk.AggregatedBatteryStatus;
import com.zalrobex.weplansdk.BatteryStatus;
import com.zalrobex.weplansdk.Cell;
import com.zalrobex.weplansdk.DataSimConnectionStatus;
import com.zalrobex.weplansdk.LinePlanRecord;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import kotlin.jvm.functions.Function3;

@DatabaseTable(tableName = "battery_status")
public final class BatteryStatusEntity implements AggregatedBatteryStatus, LinePlanRecord.Entity, Function3<WeplanDate, Integer, Integer, BatteryStatusEntity> {

    /**
     * Generated by the database on insert; it stays 0 until the row is saved or loaded, and isNew
     * relies on that.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "id_rlp")
    private int relationLinePlanId;
    @DatabaseField(columnName = "max_battery")
    private int maxBattery;
    /**
     * Starts at 100 so the first accumulate takes the incoming minimum, just as maxBattery starts
     * at 0 so the first maximum wins; for example, min 100 and a reading with min 80 give 80.
     */
    @DatabaseField(columnName = "min_battery")
    private int minBattery = 100;
    @DatabaseField(columnName = "charging_time")
    private long chargingTime;
    @DatabaseField(columnName = "full_time")
    private long fullTime;
    @DatabaseField(columnName = "discharging_time")
    private long dischargingTime;
    @DatabaseField(columnName = "not_charging_time")
    private long notChargingTime;
    @DatabaseField(columnName = "battery_start")
    private int batteryStart;
    @DatabaseField(columnName = "battery_end")
    private int batteryEnd;
    /**
     * The four cell columns hold JSON text from Cell.toJsonString and stay null until a reading
     * carries that cell.
     */
    @DatabaseField(columnName = "cell_charging")
    private String cellCharging;
    @DatabaseField(columnName = "cell_full")
    private String cellFull;
    @DatabaseField(columnName = "cell_discharging")
    private String cellDischarging;
    @DatabaseField(columnName = "cell_not_charging")
    private String cellNotCharging;
    /**
     * Epoch milliseconds of the period start; together with timeZone it rebuilds the exact instant
     * in getDate.
     */
    @DatabaseField(columnName = "timestamp")
    private long timestamp;
    @DatabaseField(columnName = "timezone")
    private String timeZone;
    @DatabaseField(columnName = "date")
    private String date;
    @DatabaseField(columnName = "granularity")
    private int granularity;
    @DatabaseField(columnName = "data_sim_connection_status")
    private String dataSimConnectionStatus;
    @DatabaseField(columnName = "sdk_version")
    private int sdkVersion = 268;
    @DatabaseField(columnName = "sdk_version_name")
    private String sdkVersionName = "2.7.27-sample-pro";

    private boolean isNew() {
        return id == 0;
    }

    @Override
    public int getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public String getSdkVersionName() {
        return sdkVersionName;
    }

    /**
     * Sets the period key fields and returns this so calls can be chained; the date column keeps
     * only the formatted local date, while timestamp and timeZone keep the exact instant.
     */
    public BatteryStatusEntity initialize(WeplanDate date, int relationLinePlanId, int granularity) {
        this.relationLinePlanId = relationLinePlanId;
        this.granularity = granularity;
        this.timestamp = date.getMillis();
        this.timeZone = date.getTimezone();
        this.date = WeplanDateUtils.Companion.formatDateTime(date.toLocalDate());
        return this;
    }

    @Override
    public WeplanDate getDate() {
        return new WeplanDate(timestamp, timeZone);
    }

    @Override
    public void accumulate(BatteryStatus batteryStatus) {

        minBattery = Math.min(minBattery, batteryStatus.getMinBattery());
        maxBattery = Math.max(maxBattery, batteryStatus.getMaxBattery());

        // Durations are summed over every reading merged into this row, so feeding the same
        // reading twice counts its time twice.
        chargingTime += batteryStatus.getChargingTime();
        fullTime += batteryStatus.getFullTime();
        dischargingTime += batteryStatus.getDischargingTime();
        notChargingTime += batteryStatus.getNotChargingTime();

        // The end level always follows the most recent reading, while the start level is taken
        // only while the row has no id, so a row loaded from the database keeps its first start
        // level.
        batteryEnd = batteryStatus.getBatteryEnd();

        if (isNew()) {
            batteryStart = batteryStatus.getBatteryStart();
        }

        // A null cell leaves the last stored JSON in place instead of clearing it.
        Cell charging = batteryStatus.getCellCharging();
        if (charging != null) {
            cellCharging = charging.toJsonString();
        }

        Cell full = batteryStatus.getCellFull();
        if (full != null) {
            cellFull = full.toJsonString();
        }

        Cell discharging = batteryStatus.getCellDischarging();
        if (discharging != null) {
            cellDischarging = discharging.toJsonString();
        }

        Cell notCharging = batteryStatus.getCellNotCharging();
        if (notCharging != null) {
            cellNotCharging = notCharging.toJsonString();
        }

        dataSimConnectionStatus = batteryStatus.getDataSimConnectionStatus().toJsonString();
    }

    @Override
    public int getGranularity() {
        return granularity;
    }

    @Override
    public int getRelationLinePlanId() {
        return relationLinePlanId;
    }

    public int getId() {
        return id;
    }

    @Override
    public int getMinBattery() {
        return minBattery;
    }

    @Override
    public int getMaxBattery() {
        return maxBattery;
    }

    @Override
    public long getChargingTime() {
        return chargingTime;
    }

    @Override
    public long getFullTime() {
        return fullTime;
    }

    @Override
    public long getDischargingTime() {
        return dischargingTime;
    }

    @Override
    public long getNotChargingTime() {
        return notChargingTime;
    }

    @Override
    public int getBatteryStart() {
        return batteryStart;
    }

    @Override
    public int getBatteryEnd() {
        return batteryEnd;
    }

    @Override
    public Cell getCellCharging() {
        return Cell.Companion.fromJson(cellCharging);
    }

    @Override
    public Cell getCellFull() {
        return Cell.Companion.fromJson(cellFull);
    }

    @Override
    public Cell getCellDischarging() {
        return Cell.Companion.fromJson(cellDischarging);
    }

    @Override
    public Cell getCellNotCharging() {
        return Cell.Companion.fromJson(cellNotCharging);
    }

    /**
     * When the column is null or parsing yields null, the default status instance is returned
     * instead, so this getter does not hand back null.
     */
    @Override
    public DataSimConnectionStatus getDataSimConnectionStatus() {
        DataSimConnectionStatus status = dataSimConnectionStatus == null
                ? null
                : DataSimConnectionStatus.Companion.fromJson(dataSimConnectionStatus);
        return status == null ? DataSimConnectionStatus.Default.INSTANCE : status;
    }

    /**
     * Lets the entity act as a three-argument factory function; the Integer arguments are unboxed
     * when passed to initialize.
     */
    @Override
    public BatteryStatusEntity invoke(WeplanDate date, Integer relationLinePlanId, Integer granularity) {
        return initialize(date, relationLinePlanId, granularity);
    }

    public static final class Companion {
        public static final Companion instance = new Companion();

        private Companion() {
        }
    }

}
