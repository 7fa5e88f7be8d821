/*
 * Stores one row of the screen_usage table through ORMLite, holding screen-on activity for a
 * period. Each row holds the launch count, total duration, shortest and longest session, start
 * time, mobility status and data SIM status. update, or invoke which forwards to it, seeds the row
 * from a first ScreenUsage value. Callers then grow it with addLaunches and addTotalDuration, and
 * move the session bounds with setSessionMin and setSessionMax, which store what they are given
 * without comparing.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model;

import com.zalrobex.utils.date.WeplanDate;
import com.zalrobex.utils.date.WeplanDateUtils;
import com.zalrobex.weplansdk.DataSimConnectionStatus;
import com.zalrobex.weplansdk.MobilityStatus;
import com.zalrobex.weplansdk.ScreenUsage;
import com.zalrobex.weplansdk.ScreenUsageRecord;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import kotlin.jvm.functions.Function4;

@DatabaseTable(tableName = "screen_usage")
public final class ScreenUsageEntity implements ScreenUsageRecord, Function4<Integer, WeplanDate, ScreenUsage, Integer, ScreenUsageEntity> {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "id_rlp")
    private int idRelationLinePlan;
    @DatabaseField(columnName = "launches")
    private int launches;
    @DatabaseField(columnName = "total_duration")
    private long totalDuration;
    @DatabaseField(columnName = "session_min")
    private long sessionMin;
    @DatabaseField(columnName = "session_max")
    private long sessionMax;
    @DatabaseField(columnName = "timestamp_start")
    private long timestampStart;
    @DatabaseField(columnName = "date")
    private String date;
    @DatabaseField(columnName = "timezone")
    private String timezone;
    @DatabaseField(columnName = "mobility")
    private String mobilityStatus;
    @DatabaseField(columnName = "data_sim_connection_status")
    private String dataSimConnectionStatus;
    @DatabaseField(columnName = "sdk_version")
    private int sdkVersion = 268;
    @DatabaseField(columnName = "sdk_version_name")
    private String sdkVersionName = "2.7.27-sample-pro";
    /**
     * Defaults to 60 until update replaces it with the caller's granularity.
     */
    @DatabaseField(columnName = "granularity")
    private int granularity = 60;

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
     * Seeds the row from its first usage value and returns this; the id is left untouched.
     */
    public ScreenUsageEntity update(int idRelationLinePlan, WeplanDate date, ScreenUsage initialData, int granularity) {
        this.idRelationLinePlan = idRelationLinePlan;
        this.granularity = granularity;
        this.timestampStart = date.getMillis();
        // Only millis and zone are kept for the instant, while the date column holds the formatted
        // text of the full date.
        this.timezone = date.toLocalDate().getTimezone();
        this.date = WeplanDateUtils.Companion.formatDateTime(date);
        this.dataSimConnectionStatus = initialData.getDataSimConnectionStatus().toJsonString();
        this.mobilityStatus = initialData.getMobilityStatus().getValue();
        this.launches = initialData.getLaunches();
        this.totalDuration = initialData.getTotalDuration();
        // With a single starting session, the shortest and longest session both equal the total,
        // so a first value of 120 sets min, max and total all to 120.
        this.sessionMin = initialData.getTotalDuration();
        this.sessionMax = initialData.getTotalDuration();
        return this;
    }

    final public int getId() {
        return id;
    }

    @Override
    public WeplanDate getDate() {
        return ScreenUsageRecord.DefaultImpls.getDate(this);
    }

    @Override
    public WeplanDate getStartDate() {
        return new WeplanDate(timestampStart, timezone);
    }

    @Override
    public int getLaunches() { return launches; }

    /**
     * Adds to the stored count rather than replacing it, so repeated calls accumulate.
     */
    @Override
    public void addLaunches(int extraLaunches) { this.launches += extraLaunches; }

    @Override
    public long getTotalDuration() { return totalDuration; }

    @Override
    public void addTotalDuration(long extraTotalDuration) {
        this.totalDuration += extraTotalDuration;
    }

    @Override
    public long getSessionMin() { return sessionMin; }

    /**
     * Stores the given value as is; keeping it the smaller of the old and new values is left to
     * the caller.
     */
    @Override
    public void setSessionMin(long min) { this.sessionMin = min; }

    @Override
    public long getSessionMax() { return sessionMax; }

    @Override
    public void setSessionMax(long max) { this.sessionMax = max; }

    @Override
    public MobilityStatus getMobilityStatus() {
        // A null column or an unmatched value reads back as UNKNOWN.
        MobilityStatus status = mobilityStatus == null ? null : MobilityStatus.Companion.fromValue(mobilityStatus);
        return status == null ? MobilityStatus.UNKNOWN : status;
    }

    @Override
    public DataSimConnectionStatus getDataSimConnectionStatus() {
        DataSimConnectionStatus status = dataSimConnectionStatus == null
                ? null
                : DataSimConnectionStatus.Companion.fromJson(dataSimConnectionStatus);
        // A null column or a null parse result reads back as the default SIM status instance.
        return status == null ? DataSimConnectionStatus.Default.INSTANCE : status;
    }

    @Override
    public int getGranularity() {
        return this.granularity;
    }

    @Override
    public ScreenUsageEntity invoke(Integer idRelationLinePlan, WeplanDate date, ScreenUsage initialData, Integer granularity) {
        return update(idRelationLinePlan, date, initialData, granularity);
    }

}
