/*
 * Stores one row of the mobility table through ORMLite, describing a span between a start and end
 * time. Each row holds a mobility status, a target status, optional start and end locations and
 * the data SIM status. update, or invoke which forwards to it, copies a snapshot into the columns:
 * statuses become their value strings, dates become millis plus formatted text, and locations
 * become JSON through a shared Gson. The getters reverse that mapping. The Gson is built once, on
 * first use, by the lazy holder behind the companion.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model;

import com.zalrobex.sdk.core.repository.kpi.mobility.MobilitySnapshotRecord;
import com.zalrobex.utils.date.WeplanDate;
import com.zalrobex.utils.date.WeplanDateUtils;
import com.zalrobex.weplansdk.DataSimConnectionStatus;
import com.zalrobex.weplansdk.Location;
import com.zalrobex.weplansdk.MobilitySnapshot;
import com.zalrobex.weplansdk.MobilityStatus;
import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function2;

@DatabaseTable(tableName = "mobility")
public final class MobilitySnapshotEntity implements MobilitySnapshotRecord, Function2<Integer, MobilitySnapshot, MobilitySnapshotEntity> {

    /**
     * Shared accessor for the lazily built Gson. It is created before gsonLazy during class
     * initialization, which works because getGson reads that field only when called.
     */
    public static final Companion companion = new Companion();

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "id_rlp")
    private int idRelationLinePlan;
    @DatabaseField(columnName = "mobility_to")
    private String mobilityStatusTo;
    @DatabaseField(columnName = "mobility")
    private String mobilityStatus;
    @DatabaseField(columnName = "timestamp_start")
    private long timestampStart;
    @DatabaseField(columnName = "timestamp_end")
    private long timestampEnd;
    /**
     * One time zone serves both the start and end dates; update takes it from the start date.
     */
    @DatabaseField(columnName = "timezone")
    private String timezone;
    @DatabaseField(columnName = "date_start")
    private String dateStart;
    @DatabaseField(columnName = "date_end")
    private String dateEnd;
    @DatabaseField(columnName = "location_start")
    private String locationStart;
    @DatabaseField(columnName = "location_end")
    private String locationEnd;
    @DatabaseField(columnName = "data_sim_connection_status")
    private String dataSimConnectionStatus;
    @DatabaseField(columnName = "sdk_version")
    private int sdkVersion = 268;
    @DatabaseField(columnName = "sdk_version_name")
    private String sdkVersionName = "2.7.27-sample-pro";

    /**
     * Overwrites the fields from the snapshot and returns this for chaining; the id is left alone,
     * so an entity that is already saved keeps its row.
     */
    public MobilitySnapshotEntity update(int idRelationLinePlan, MobilitySnapshot mobilitySnapshot) {

        this.idRelationLinePlan = idRelationLinePlan;
        this.mobilityStatusTo = mobilitySnapshot.getMobilityStatusTo().getValue();
        this.mobilityStatus = mobilitySnapshot.getMobilityStatus().getValue();
        this.timestampStart = mobilitySnapshot.getDateStart().getMillis();
        this.timestampEnd = mobilitySnapshot.getDateEnd().getMillis();
        this.timezone = mobilitySnapshot.getDateStart().toLocalDate().getTimezone();
        this.dateStart = WeplanDateUtils.Companion.formatDateTime(mobilitySnapshot.getDateStart());
        this.dateEnd = WeplanDateUtils.Companion.formatDateTime(mobilitySnapshot.getDateEnd());

        Location snapshotLocationStart = mobilitySnapshot.getLocationStart();
        if (snapshotLocationStart != null) {
            // A null location leaves any previous JSON in place rather than clearing the column.
            locationStart = companion.getGson().toJson(snapshotLocationStart, Location.class);
        }
        Location snapshotLocationEnd = mobilitySnapshot.getLocationEnd();
        if (snapshotLocationEnd != null) {
            locationEnd = companion.getGson().toJson(snapshotLocationEnd, Location.class);
        }

        dataSimConnectionStatus = mobilitySnapshot.getDataSimConnectionStatus().toJsonString();
        return this;
    }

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

    @Override
    public WeplanDate getDateStart() {
        return new WeplanDate(timestampStart, timezone);
    }

    @Override
    public WeplanDate getDateEnd() {
        // Rebuilt with the start date's time zone, so the end instant is exact but expressed in
        // the start zone.
        return new WeplanDate(timestampEnd, timezone);
    }

    @Override
    public WeplanDate getDate() {
        return MobilitySnapshotRecord.DefaultImpls.getDate(this);
    }

    @Override
    public MobilityStatus getMobilityStatus() {
        // A null column or an unmatched value reads back as UNKNOWN.
        MobilityStatus status = mobilityStatus == null ? null : MobilityStatus.Companion.fromValue(mobilityStatus);
        return status == null ? MobilityStatus.UNKNOWN : status;
    }

    @Override
    public MobilityStatus getMobilityStatusTo() {
        MobilityStatus status = mobilityStatusTo == null ? null : MobilityStatus.Companion.fromValue(mobilityStatusTo);
        return status == null ? MobilityStatus.UNKNOWN : status;
    }

    @Override
    public Location getLocationStart() {
        // A missing column reads back as null without going through Gson.
        if (locationStart == null) {
            return null;
        }
        return companion.getGson().fromJson(locationStart, Location.class);
    }

    @Override
    public Location getLocationEnd() {
        if (locationEnd == null) {
            return null;
        }
        return companion.getGson().fromJson(locationEnd, Location.class);
    }

    @Override
    public DataSimConnectionStatus getDataSimConnectionStatus() {
        DataSimConnectionStatus status = dataSimConnectionStatus == null
                ? null
                : DataSimConnectionStatus.Companion.fromJson(dataSimConnectionStatus);
        // Same null fallback as the status getters, here to the default SIM status instance.
        return status == null ? DataSimConnectionStatus.Default.INSTANCE : status;
    }

    @Override
    public MobilitySnapshotEntity invoke(Integer idRelationLinePlan, MobilitySnapshot mobilitySnapshot) {
        return update(idRelationLinePlan, mobilitySnapshot);
    }

    /**
     * Kotlin's lazy with no mode argument is synchronized, so the Gson is built once, even across
     * threads, and then reused.
     */
    private static final Lazy<Gson> gsonLazy = LazyKt.lazy(GsonFactory.instance);

    public int getId() {
        return id;
    }

    public static final class Companion {
        private Companion() {
        }

        public final Gson getGson() {
            return gsonLazy.getValue();
        }
    }

}
