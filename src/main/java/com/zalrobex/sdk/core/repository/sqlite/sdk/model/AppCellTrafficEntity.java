/*
 * Keeps per-app traffic counted against one cell as an ORMLite row in app_cell_traffic. A row is
 * filled in one of two ways: from a live CellSnapshot plus app usage through fromCellSnapshot (or
 * the seven-argument invoke), or by copying another AppCellTraffic through the one-argument
 * invoke. addTraffic can later add further byte and duration deltas to it. Network, coverage,
 * connection and cell type are stored as ints and rebuilt on read, while cell identity and
 * data-SIM status are kept as serialized strings. The cell type is resolved once through a lazy
 * holder that the cell identity reader and both writers share.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model;

import com.zalrobex.utils.date.WeplanDate;
import com.zalrobex.weplansdk.AppCellTraffic;
import com.zalrobex.weplansdk.AppUsage;
import com.zalrobex.weplansdk.CellIdentity;
import com.zalrobex.weplansdk.CellIdentitySerializer;
import com.zalrobex.weplansdk.CellSnapshot;
import com.zalrobex.weplansdk.CellType;
import com.zalrobex.weplansdk.Connection;
import com.zalrobex.weplansdk.DataSimConnectionStatus;
import com.zalrobex.weplansdk.IpRangeInfo;
import com.zalrobex.weplansdk.Network;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function7;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

@DatabaseTable(tableName = "app_cell_traffic")
public final class AppCellTrafficEntity implements AppCellTraffic, Function1<AppCellTraffic, AppCellTrafficEntity>,
        Function7<Integer, CellSnapshot, WeplanDate, AppUsage, Long, Long, Integer, AppCellTrafficEntity> {

    @DatabaseField(generatedId = true, columnName = "_id", allowGeneratedIdInsert = true)
    private int id;

    @DatabaseField(columnName = "id_rlp")
    private int relationLinePlanId;

    @DatabaseField(columnName = "app_uid")
    private int appUid;

    @DatabaseField(columnName = "app_package")
    private String appPackage;

    @DatabaseField(columnName = "app_name")
    private String appName;

    @DatabaseField(columnName = "cell_id")
    private long cellId;

    @DatabaseField(columnName = "cell_type")
    private int cellType;

    @DatabaseField(columnName = "id_ip_range")
    private int idIpRange;

    @DatabaseField(columnName = "bytes_in")
    private long bytesIn;

    @DatabaseField(columnName = "bytes_out")
    private long bytesOut;

    @DatabaseField(columnName = "network_type")
    private int networkType;

    @DatabaseField(columnName = "coverage_type")
    private int coverageType;

    @DatabaseField(columnName = "connection_type")
    private int connectionType;

    @DatabaseField(columnName = "duration")
    private long duration;

    @DatabaseField(columnName = "granularity")
    private int granularity;

    @DatabaseField(columnName = "timestamp")
    private long timestamp;

    @DatabaseField(columnName = "timezone")
    private String timeZone;

    @DatabaseField(columnName = "data_sim_connection_status")
    private String dataSimConnectionStatus;

    @DatabaseField(columnName = "provider_ip_range")
    private String providerIpRange;

    @DatabaseField(columnName = "provider_range_start")
    private String providerRangeStart;

    @DatabaseField(columnName = "provider_range_end")
    private String providerRangeEnd;

    @DatabaseField(columnName = "sdk_version")
    private int sdkVersion;

    @DatabaseField(columnName = "sdk_version_name")
    private String sdkVersionName;

    @DatabaseField(columnName = "cell_identity")
    private String cellIdentity;

    /**
     * Computed on first use from the cellType field and then cached for the life of the object, so
     * cellType must already hold its final value when resolveCellType first runs.
     */
    private final Lazy cellTypeLazy = LazyKt.lazy(new CellTypeInitializer());

    private final CellType resolveCellType() {
        return (CellType) this.cellTypeLazy.getValue();
    }

    @Override
    public WeplanDate getDate() {
        return AppCellTraffic.DefaultImpls.getDate(this);
    }

    public final int getId() {
        return this.id;
    }

    @Override
    public long getBytesOut() {
        return this.bytesOut;
    }

    @Override
    public long getBytesIn() {
        return this.bytesIn;
    }

    /**
     * The network is rebuilt from two stored ints, the network type and the coverage value,
     * through the companion lookup.
     */
    @Override
    public Network getNetwork() {
        return Network.Companion.get(this.networkType, this.coverageType);
    }

    /**
     * The stored millis are paired with the stored time zone string, so a row reads back with the
     * zone it was recorded in.
     */
    @Override
    public WeplanDate getDateTime() {
        return new WeplanDate(Long.valueOf(this.timestamp), this.timeZone);
    }

    /**
     * A null range string, as in a row whose range fields were never set, reads back as an empty
     * string; the next two getters do the same.
     */
    @Override
    public String getProviderIpRange() {
        String str = this.providerIpRange;
        return str != null ? str : "";
    }

    @Override
    public String getProviderRangeStart() {
        String str = this.providerRangeStart;
        return str != null ? str : "";
    }

    @Override
    public String getProviderRangeEnd() {
        String str = this.providerRangeEnd;
        return str != null ? str : "";
    }

    @Override
    public int getRelationLinePlanId() {
        return this.relationLinePlanId;
    }

    @Override
    public int getAppUid() {
        return this.appUid;
    }

    @Override
    public String getAppPackage() {
        return this.appPackage;
    }

    @Override
    public String getAppName() {
        return this.appName;
    }

    @Override
    public int getIdIpRange() {
        return this.idIpRange;
    }

    @Override
    public long getCellId() {
        return this.cellId;
    }

    @Override
    public CellType getCellType() {
        return resolveCellType();
    }

    /**
     * Falls back to the Default status both when no status was stored and when fromJson returns
     * null for the stored text.
     */
    @Override
    public DataSimConnectionStatus getDataSimConnectionStatus() {
        String dataSimConnectionStatus = this.dataSimConnectionStatus;
        DataSimConnectionStatus status;
        if (dataSimConnectionStatus != null) {
            status = DataSimConnectionStatus.Companion.fromJson(dataSimConnectionStatus);
            if (status != null) {
                return status;
            }
        }
        status = DataSimConnectionStatus.Default.INSTANCE;
        return status;
    }

    @Override
    public Connection getConnection() {
        return Connection.Companion.get(this.connectionType);
    }

    @Override
    public long getDuration() {
        return this.duration;
    }

    @Override
    public int getGranularity() {
        return this.granularity;
    }

    @Override
    public int getSdkVersion() {
        return this.sdkVersion;
    }

    @Override
    public String getSdkVersionName() {
        return this.sdkVersionName;
    }

    /**
     * Decoding needs the cell type, so the stored string is read with the lazily resolved type and
     * not on its own.
     */
    @Override
    public CellIdentity getCellIdentity() {
        return CellIdentitySerializer.Companion.deserialize(resolveCellType(), this.cellIdentity);
    }

    /**
     * Deltas are added to the running totals, so calls with 100 and then 50 bytes in leave bytesIn
     * 150 above where it started. The IP range fields are replaced only when a range is given with
     * an id above 0; a null range or a zero id keeps whatever range the row already holds.
     */
    public final void addTraffic(long bytesInDelta, long bytesOutDelta, long durationDelta, IpRangeInfo info) {
        this.bytesIn += bytesInDelta;
        this.bytesOut += bytesOutDelta;
        this.duration += durationDelta;
        if (info != null && info.getIdIpRange() > 0) {
            this.idIpRange = info.getIdIpRange();
            this.providerIpRange = info.getProviderIpRange();
            this.providerRangeStart = info.getRangeStart();
            this.providerRangeEnd = info.getRangeEnd();
        }
    }

    /**
     * Copies the other record's fields, except id and the two SDK version fields, which keep this
     * entity's own values.
     */
    @Override // Function1
    public AppCellTrafficEntity invoke(AppCellTraffic appCellTraffic) {
        Intrinsics.checkNotNullParameter(appCellTraffic, "appCellTraffic");
        this.relationLinePlanId = appCellTraffic.getRelationLinePlanId();
        this.appUid = appCellTraffic.getAppUid();
        this.appPackage = appCellTraffic.getAppPackage();
        this.appName = appCellTraffic.getAppName();
        this.cellId = appCellTraffic.getCellId();
        // cellType is written before the serializer call because resolveCellType reads it on its
        // first run.
        this.cellType = appCellTraffic.getCellType().getValue();
        this.cellIdentity = CellIdentitySerializer.Companion.serialize(resolveCellType(), appCellTraffic.getCellIdentity());
        this.idIpRange = appCellTraffic.getIdIpRange();
        this.bytesIn = appCellTraffic.getBytesIn();
        this.bytesOut = appCellTraffic.getBytesOut();
        this.networkType = appCellTraffic.getNetwork().getType();
        this.coverageType = appCellTraffic.getNetwork().getCoverage().getValue();
        this.connectionType = appCellTraffic.getConnection().getValue();
        this.duration = appCellTraffic.getDuration();
        this.granularity = appCellTraffic.getGranularity();
        this.timestamp = appCellTraffic.getDateTime().getMillis();
        this.timeZone = appCellTraffic.getDateTime().getTimezone();
        this.dataSimConnectionStatus = appCellTraffic.getDataSimConnectionStatus().toJsonString();
        // The provider range strings go with the range id, on any connection.
        this.providerIpRange = appCellTraffic.getProviderIpRange();
        this.providerRangeStart = appCellTraffic.getProviderRangeStart();
        this.providerRangeEnd = appCellTraffic.getProviderRangeEnd();
        return this;
    }

    // Resolves the cell type lazily from the stored raw value
    private final class CellTypeInitializer extends Lambda<CellType> implements Function0<CellType> {

        /**
         * The arity of 0 passed to Lambda matches the Function0 contract.
         */
        CellTypeInitializer() {
            super(0);
        }

        /**
         * Reads the enclosing entity's cellType at the moment of first resolution, not when the
         * initializer is built.
         */
        @Override // Function0
        public final CellType invoke() {
            return CellType.Companion.get(cellType);
        }
    }

    /**
     * New entities carry the fixed SDK version code and name given here; rows loaded by ORMLite
     * take the stored values instead.
     */
    public AppCellTrafficEntity() {
        this.sdkVersion = 268;
        this.sdkVersionName = "2.7.27-weplan-pro";
    }

    /**
     * Builds the row from a snapshot of the current cell and one app's usage. The byte counts and
     * granularity are given by the caller, and the duration is taken from the snapshot.
     */
    public AppCellTrafficEntity fromCellSnapshot(int relationLinePlanId, CellSnapshot cellSnapshot, WeplanDate datetime,
            AppUsage appUsage, long bytesIn, long bytesOut, int granularity) {
        Intrinsics.checkNotNullParameter(cellSnapshot, "cellSnapshot");
        Intrinsics.checkNotNullParameter(datetime, "datetime");
        Intrinsics.checkNotNullParameter(appUsage, "appUsage");
        this.relationLinePlanId = relationLinePlanId;
        this.appUid = appUsage.getAppUid();
        this.appPackage = appUsage.getAppPackage();
        this.appName = appUsage.getAppName();
        this.cellId = cellSnapshot.getCell().getCellId();
        // As in the copying invoke, cellType must be set before the serializer call so the lazy
        // cell type resolves to this cell's type.
        this.cellType = cellSnapshot.getCell().getType().getValue();
        this.cellIdentity = CellIdentitySerializer.Companion.serialize(resolveCellType(), cellSnapshot.getCell().getIdentity());
        // A snapshot without IP range info gives an id of 0 and empty range strings. The range
        // info is fetched again for each field, and a null string from it also becomes empty.
        IpRangeInfo range1 = cellSnapshot.getIpRangeInfo();
        this.idIpRange = range1 != null ? range1.getIdIpRange() : 0;
        IpRangeInfo range2 = cellSnapshot.getIpRangeInfo();
        String str = "";
        String providerIpRange;
        if (range2 == null || (providerIpRange = range2.getProviderIpRange()) == null) {
            providerIpRange = "";
        }
        this.providerIpRange = providerIpRange;
        IpRangeInfo range3 = cellSnapshot.getIpRangeInfo();
        String rangeStart;
        if (range3 == null || (rangeStart = range3.getRangeStart()) == null) {
            rangeStart = "";
        }
        this.providerRangeStart = rangeStart;
        IpRangeInfo range4 = cellSnapshot.getIpRangeInfo();
        if (range4 != null) {
            String rangeEnd = range4.getRangeEnd();
            if (rangeEnd != null) {
                str = rangeEnd;
            }
        }
        this.providerRangeEnd = str;
        // The byte counts come from the caller and not from the snapshot, which here supplies the
        // duration, network, connection and SIM status.
        this.bytesIn = bytesIn;
        this.bytesOut = bytesOut;
        this.networkType = cellSnapshot.getNetwork().getType();
        this.coverageType = cellSnapshot.getNetwork().getCoverage().getValue();
        this.connectionType = cellSnapshot.getConnection().getValue();
        this.duration = cellSnapshot.getDuration();
        this.granularity = granularity;
        this.timestamp = datetime.getMillis();
        this.timeZone = datetime.getTimezone();
        this.dataSimConnectionStatus = cellSnapshot.getDataSimConnectionStatus().toJsonString();
        return this;
    }

    /**
     * Kotlin function form of fromCellSnapshot. The boxed arguments are unboxed as the call is
     * made, so a null Integer or Long fails with a NullPointerException before any field changes.
     */
    @Override // Function7
    public AppCellTrafficEntity invoke(Integer relationLinePlanId, CellSnapshot cellSnapshot, WeplanDate datetime,
            AppUsage appUsage, Long bytesIn, Long bytesOut, Integer granularity) {
        return fromCellSnapshot(relationLinePlanId.intValue(), cellSnapshot, datetime, appUsage, bytesIn.longValue(),
                bytesOut.longValue(), granularity.intValue());
    }
}
