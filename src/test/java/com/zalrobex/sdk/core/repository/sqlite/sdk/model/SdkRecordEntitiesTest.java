/*
 * Robolectric tests that each SDK record entity survives a round trip through ORMLite on an
 * in-memory SQLite database. Each test builds a table and DAO with table(), fills an entity from
 * SDK objects (mostly anonymous stubs defined below), stores it, reads it back and compares the
 * fields. Some tests then write a bad value into a raw column to check the fallback on read.
 * Others read columns straight with column() to check how values are stored. A fresh database is
 * opened before each test and closed after it. JSON-backed values are compared through
 * toJsonString.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalrobex.utils.date.WeplanDate;
import com.zalrobex.utils.date.WeplanDateUtils;
import com.zalrobex.weplansdk.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Each SDK record entity filled from an SDK record, stored as an ORMLite row and read back. */
@RunWith(RobolectricTestRunner.class)
public class SdkRecordEntitiesTest {

    /**
     * A shared SIM status used by most records; it is always compared through its JSON form.
     */
    private static final DataSimConnectionStatus SIM = DataSimConnectionStatus.Companion.fromJson("{\"carrier\":\"Orange\",\"mcc\":612}");
    /**
     * The start instant, in millis with a zone id, used as the record date.
     */
    private static final WeplanDate START = new WeplanDate(1_700_000_000_000L, "Africa/Abidjan");

    private SQLiteDatabase db;
    private ConnectionSource source;

    @Before
    public void open() {
        // With a null path, SQLiteDatabase.create makes an in-memory database that is gone on
        // close, so each test starts with no tables.
        db = SQLiteDatabase.create(null);
        source = new AndroidConnectionSource(db);
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Creates the table for the class and returns a DAO keyed by Integer ids. It is called once
     * per entity class in each test.
     */
    private <T> Dao<T, Integer> table(Class<T> type) throws Exception {
        TableUtils.createTable(source, type);
        return DaoManager.createDao(source, type);
    }

    /**
     * Returns the first column of the first row as a string; the query must return at least one
     * row.
     */
    private String column(String sql) {
        return db.compileStatement(sql).simpleQueryForString();
    }

    @Test
    public void accountAndTokenRows() throws Exception {
        Dao<AccountInfoEntity, Integer> accounts = table(AccountInfoEntity.class);
        Dao<AccessTokenEntity, Integer> tokens = table(AccessTokenEntity.class);
        // Credentials alone do not make the account valid; validity comes from the account extra.
        AccountInfoEntity account = new AccountInfoEntity().updateCredentials("user", "secret", START);
        assertFalse(account.isValid());
        account.copyAccountExtra(extra(7, 8, 9, false));
        accounts.create(account);

        AccountInfoEntity read = accounts.queryForAll().get(0);
        assertEquals("user", read.getUsername());
        assertEquals("secret", read.getPassword());
        assertEquals(START.getMillis(), read.getCreationDate().getMillis());
        // The device id comes from the third value of the extra, which was 9.
        assertEquals(9, read.getRelationWeplanDeviceId());
        assertTrue(read.isValid());
        // The account is valid but not valid for opt-in while the extra's opt-in flag is false;
        // the extra below with true turns it on.
        assertFalse(read.isValidOptIn());
        read.copyAccountExtra(extra(7, 8, 9, true));
        assertTrue(read.isValidOptIn());

        // The token's account foreign key is stored as the account's row id, which is 1 as the
        // first row.
        tokens.create(new AccessTokenEntity().invoke(read));
        assertEquals("1", column("SELECT id_account_info FROM access_token"));
        // The expiry and refresh token are set through raw SQL, and reading them back shows how
        // those columns map: expire_time in millis, refresh_token as text.
        db.execSQL("UPDATE access_token SET expire_time = 1700003600000, refresh_token = 'r1'");
        AccessTokenEntity token = tokens.queryForAll().get(0);
        assertEquals(1_700_003_600_000L, token.getExpireTime().getMillis());
        assertEquals("r1", token.getRefreshToken());
        // the account foreign key cannot be null
        try {
            // A token with no account must fail on insert; reaching the next line means it was
            // stored, so the test fails.
            tokens.create(new AccessTokenEntity());
            throw new AssertionError("token without account stored");
        } catch (java.sql.SQLException expected) {
        }
    }

    @Test
    public void appCellTrafficRows() throws Exception {
        Dao<AppCellTrafficEntity, Integer> dao = table(AppCellTrafficEntity.class);
        Cell cell = Cell.Companion.fromJson("{\"cellId\":4242,\"type\":4,\"identity\":{\"tac\":12,\"pci\":301}}");
        // Starts with 1000 bytes in and 200 out, and takes the 60_000 ms duration from the
        // snapshot.
        AppCellTrafficEntity entity = new AppCellTrafficEntity().invoke(5, snapshot(cell, null), START,
                app(10123, "org.news", "News"), 1000L, 200L, 15);
        // Traffic adds up: in is 1000+250=1250, out is 200+50=250, and duration is
        // 60_000+1000=61_000. A range with id 0 leaves the provider range empty.
        entity.addTraffic(250, 50, 1000, range(0));
        dao.create(entity);

        AppCellTrafficEntity read = dao.queryForId(entity.getId());
        assertEquals(1250, read.getBytesIn());
        assertEquals(250, read.getBytesOut());
        assertEquals(61_000, read.getDuration());
        assertEquals(0, read.getIdIpRange());
        assertEquals("", read.getProviderIpRange());
        assertEquals(4242, read.getCellId());
        // Cell type 4 from the JSON is read back as LTE, and its identity serializes back to the
        // same JSON.
        assertSame(CellType.LTE, read.getCellType());
        assertEquals("{\"tac\":12,\"pci\":301}", CellIdentitySerializer.Companion.serialize(read.getCellType(), read.getCellIdentity()));
        // The snapshot had no IP range, so the stub reports mobile on LTE_NR_NSA.
        assertSame(Network.LTE_NR_NSA, read.getNetwork());
        assertSame(Connection.MOBILE, read.getConnection());
        assertEquals(START.getMillis(), read.getDate().getMillis());
        assertEquals("Africa/Abidjan", read.getDateTime().getTimezone());
        assertEquals(SIM.toJsonString(), read.getDataSimConnectionStatus().toJsonString());
        assertEquals("org.news", read.getAppPackage());
        // The SDK version is set by the entity itself, not from any input given here.
        assertEquals(268, read.getSdkVersion());

        // Zero traffic with range id 3 still fills the provider range fields.
        read.addTraffic(0, 0, 0, range(3));
        assertEquals("10.0.0.0/8", read.getProviderIpRange());
        assertEquals("10.255.255.255", read.getProviderRangeEnd());

        // the copy takes the provider range with its id, on mobile as on wifi
        AppCellTrafficEntity mobileCopy = new AppCellTrafficEntity().invoke(read);
        assertEquals("10.0.0.0/8", mobileCopy.getProviderIpRange());
        assertEquals(3, mobileCopy.getIdIpRange());
        // A snapshot that carries a range makes the stub report wifi; the copy takes that range's
        // start address.
        AppCellTrafficEntity wifi = new AppCellTrafficEntity().fromCellSnapshot(5,
                snapshot(cell, range(3)), START, app(1, "a", "A"), 1, 1, 15);
        assertEquals("10.0.0.1", new AppCellTrafficEntity().invoke(wifi).getProviderRangeStart());

        // Text that is not JSON in the column reads back as the Default status instead of failing.
        db.execSQL("UPDATE app_cell_traffic SET data_sim_connection_status = 'not json'");
        assertSame(DataSimConnectionStatus.Default.INSTANCE, dao.queryForId(entity.getId()).getDataSimConnectionStatus());
    }

    @Test
    public void batteryStatusRowAccumulates() throws Exception {
        Dao<BatteryStatusEntity, Integer> dao = table(BatteryStatusEntity.class);
        Cell cell = Cell.Companion.fromJson("{\"cellId\":7,\"type\":1,\"identity\":null}");
        // The arguments are the date, relation line plan 5 and granularity 60, as the checks below
        // show.
        BatteryStatusEntity entity = new BatteryStatusEntity().invoke(START, 5, 60);
        entity.accumulate(new Battery(40, 60, 1000, cell, DataSimConnectionStatus.Default.INSTANCE));
        dao.create(entity);
        // The second sample, after the row is stored, gives min(40,55)=40, max(60,80)=80, charging
        // 1000+500=1500 and not charging 1500+1500=3000. It has no charging cell, so the first one
        // stays, and its SIM replaces the earlier Default status.
        entity.accumulate(new Battery(55, 80, 500, null, SIM));
        dao.update(entity);

        BatteryStatusEntity read = dao.queryForId(entity.getId());
        assertEquals(40, read.getMinBattery());
        assertEquals(80, read.getMaxBattery());
        assertEquals(1500, read.getChargingTime());
        assertEquals(3000, read.getNotChargingTime());
        assertEquals(40, read.getBatteryStart()); // kept from the first sample once stored
        assertEquals(80, read.getBatteryEnd());
        assertEquals(cell.toJsonString(), read.getCellCharging().toJsonString());
        assertNull(read.getCellFull());
        assertEquals(SIM.toJsonString(), read.getDataSimConnectionStatus().toJsonString());
        assertEquals(START.getMillis(), read.getDate().getMillis());
        assertEquals(5, read.getRelationLinePlanId());
        assertEquals(60, read.getGranularity());
        // The date column is stored as formatted date-time text, not as millis.
        assertEquals("2023-11-14 22:13:20", column("SELECT date FROM battery_status"));
    }

    @Test
    public void mobilitySnapshotRow() throws Exception {
        Dao<MobilitySnapshotEntity, Integer> dao = table(MobilitySnapshotEntity.class);
        Location start = Location.Companion.fromJson("{\"latitude\":5.35,\"longitude\":-4.0,\"altitude\":null}");
        // The end date is built in a different zone from the start.
        final WeplanDate end = new WeplanDate(START.getMillis() + 600_000, "Europe/Paris");
        MobilitySnapshotEntity entity = new MobilitySnapshotEntity().invoke(5, new MobilitySnapshot() {
            public MobilityStatus getMobilityStatus() { return MobilityStatus.WALKING; }
            public MobilityStatus getMobilityStatusTo() { return MobilityStatus.IN_VEHICLE; }
            public WeplanDate getDateStart() { return START; }
            public WeplanDate getDateEnd() { return end; }
            public Location getLocationStart() { return start; }
            public Location getLocationEnd() { return null; }
            public DataSimConnectionStatus getDataSimConnectionStatus() { return SIM; }
        });
        dao.create(entity);

        MobilitySnapshotEntity read = dao.queryForId(entity.getId());
        assertSame(MobilityStatus.WALKING, read.getMobilityStatus());
        assertSame(MobilityStatus.IN_VEHICLE, read.getMobilityStatusTo());
        assertEquals(start.toJsonString(), read.getLocationStart().toJsonString());
        // A null end location stays null after the round trip.
        assertNull(read.getLocationEnd());
        assertEquals(end.getMillis(), read.getDateEnd().getMillis());
        // The end keeps its millis but reads back with the start's zone, not the zone it was built
        // with.
        assertEquals("Africa/Abidjan", read.getDateEnd().getTimezone());
        assertEquals(START.getMillis(), read.getDate().getMillis());
        assertEquals(SIM.toJsonString(), read.getDataSimConnectionStatus().toJsonString());
        assertEquals("2023-11-14 23:23:20", column("SELECT date_end FROM mobility"));

        // An enum name the entity does not know reads back as UNKNOWN.
        db.execSQL("UPDATE mobility SET mobility = 'teleporting'");
        assertSame(MobilityStatus.UNKNOWN, dao.queryForId(entity.getId()).getMobilityStatus());
    }

    @Test
    public void networkDevicesRow() throws Exception {
        Dao<NetworkDevicesEntity, Integer> dao = table(NetworkDevicesEntity.class);
        final List<NetworkDevice> devices = NetworkDevice.Companion.fromJson("[{\"mac\":\"aa:bb\"},{\"mac\":\"cc:dd\",\"vendor\":\"X\"}]");
        final WifiData wifi = WifiData.Companion.fromJson("{\"ssid\":\"home\"}");
        final Location location = Location.Companion.fromJson("{\"latitude\":1.5}");
        NetworkDevicesEntity entity = new NetworkDevicesEntity().invoke(5, new NetworkDevices() {
            public WeplanDate getDate() { return START; }
            public String getIp() { return null; }
            public WifiData getWifiData() { return wifi; }
            public Location getLocation() { return location; }
            public List<NetworkDevice> getDevices() { return devices; }
            public NetworkDevicesSettings getSettings() { return null; }
            public DataSimConnectionStatus getDataSimConnectionStatus() { return SIM; }
        });
        dao.create(entity);

        NetworkDevicesEntity read = dao.queryForId(entity.getId());
        assertEquals(NetworkDevice.Companion.toJson(devices), NetworkDevice.Companion.toJson(read.getDevices()));
        // Both devices survive, including the first one, which has no vendor.
        assertEquals(2, read.getDevices().size());
        assertEquals(wifi.toJsonString(), read.getWifiData().toJsonString());
        assertEquals(location.toJsonString(), read.getLocation().toJsonString());
        assertNull(read.getSettings());
        // A null IP is read back as an empty string.
        assertEquals("", read.getIp());
        assertEquals("Africa/Abidjan", read.getDate().getTimezone());
        assertEquals(5, read.getIdRelationLinePlan());

        // A JSON array where an object is expected reads back as the Default wifi data.
        db.execSQL("UPDATE network_devices SET wifi_data = '[1]'");
        assertSame(WifiData.Default.INSTANCE, dao.queryForId(entity.getId()).getWifiData());
    }

    @Test
    public void screenUsageAndCallRows() throws Exception {
        Dao<ScreenUsageEntity, Integer> dao = table(ScreenUsageEntity.class);
        // Starts with 2 launches and 30_000 ms; the final argument, 15, is the granularity.
        ScreenUsageEntity entity = new ScreenUsageEntity().invoke(5, START, new ScreenUsage() {
            public DataSimConnectionStatus getDataSimConnectionStatus() { return SIM; }
            public MobilityStatus getMobilityStatus() { return MobilityStatus.STILL; }
            public int getLaunches() { return 2; }
            public long getTotalDuration() { return 30_000; }
        }, 15);
        entity.addLaunches(3);
        entity.addTotalDuration(10_000);
        entity.setSessionMin(10_000);
        dao.create(entity);

        ScreenUsageEntity read = dao.queryForId(entity.getId());
        // Adding gives 2+3=5 launches and 30_000+10_000=40_000 ms. The session maximum of 30_000
        // comes from the first usage, and the minimum was set to 10_000.
        assertEquals(5, read.getLaunches());
        assertEquals(40_000, read.getTotalDuration());
        assertEquals(10_000, read.getSessionMin());
        assertEquals(30_000, read.getSessionMax());
        assertEquals(15, read.getGranularity());
        assertSame(MobilityStatus.STILL, read.getMobilityStatus());
        assertEquals(START.getMillis(), read.getDate().getMillis());
        // Like the date column above, this is stored as text in WeplanDateUtils' date-time format.
        assertEquals(WeplanDateUtils.Companion.formatDateTime(START), column("SELECT date FROM screen_usage"));

        // CallEntity is filled by the ORM alone: a row read and written again keeps its columns
        Dao<CallEntity, Integer> calls = table(CallEntity.class);
        // The row is written by raw SQL, read through the DAO, deleted and created again. The
        // concatenated columns then show that each listed column survives.
        db.execSQL("INSERT INTO call (_id, id_rlp, phone_number, duration_unknown, average_dbm_lte, has_csfb, timezone)"
                + " VALUES (3, 5, '+2250700', 42, -95.5, 1, 'Africa/Abidjan')");
        CallEntity call = calls.queryForId(3);
        // Deleting first lets the re-created row keep id 3 without a key clash.
        db.execSQL("DELETE FROM call");
        calls.create(call);
        assertEquals("3|5|+2250700|42|-95.5|1|Africa/Abidjan", column("SELECT _id || '|' || id_rlp || '|' || phone_number"
                + " || '|' || duration_unknown || '|' || average_dbm_lte || '|' || has_csfb || '|' || timezone FROM call"));
    }

    @Test
    public void kotlinEntityRows() throws Exception {
        Dao<ActiveSnapshotEntity, Integer> active = table(ActiveSnapshotEntity.class);
        ActiveSnapshotEntity entity = new ActiveSnapshotEntity();
        // createFromIndoor returns the same instance after setting type id 3 and the data.
        assertSame(entity, entity.createFromIndoor(3, new Indoor()));
        active.create(entity);
        // The data column holds the Indoor object's two fields as JSON.
        assertEquals("3|{\"pressure\":1013.5,\"wifiCount\":4}", column("SELECT strong_type_id || '|' || data FROM active_snapshot"));

        Dao<SdkLogInfoEntity, Integer> logs = table(SdkLogInfoEntity.class);
        // created_at is set at creation, so it must fall between the times taken before and after.
        long before = System.currentTimeMillis();
        logs.create(new SdkLogInfoEntity().invoke("Sync", "ERROR", "timeout", "{}"));
        assertEquals("Sync|ERROR|timeout|{}", column("SELECT tag || '|' || level || '|' || message || '|' || extra FROM log_info"));
        long createdAt = Long.parseLong(column("SELECT created_at FROM log_info"));
        assertTrue(createdAt >= before && createdAt <= System.currentTimeMillis());
    }

    /**
     * The pressure and wifi count fields are what end up in the stored JSON.
     */
    private static final class Indoor implements IndoorDataSnapshot {
        final double pressure = 1013.5;
        final int wifiCount = 4;
    }

    /**
     * isValid and isValidOptIn delegate to the interface's DefaultImpls, so the stub follows the
     * interface's own rules.
     */
    private static AccountExtra extra(final int account, final int linePlan, final int device, final boolean optIn) {
        return new AccountExtra() {
            public int getWeplanAccountId() { return account; }
            public int getRelationLinePlanId() { return linePlan; }
            public int getRelationWeplanDeviceId() { return device; }
            public boolean isOptIn() { return optIn; }
            public boolean isValid() { return AccountExtra.DefaultImpls.isValid(this); }
            public boolean isValidOptIn() { return AccountExtra.DefaultImpls.isValidOptIn(this); }
        };
    }

    private static AppUsage app(final int uid, final String pkg, final String name) {
        return new AppUsage() {
            public int getAppUid() { return uid; }
            public String getAppPackage() { return pkg; }
            public String getAppName() { return name; }
        };
    }

    /**
     * Only the id varies; every range has the same addresses.
     */
    private static IpRangeInfo range(final int id) {
        return new IpRangeInfo() {
            public int getIdIpRange() { return id; }
            public String getProviderIpRange() { return "10.0.0.0/8"; }
            public String getRangeStart() { return "10.0.0.1"; }
            public String getRangeEnd() { return "10.255.255.255"; }
        };
    }

    /** Mobile on 5G over LTE without an IP range; wifi with one. */
    private static CellSnapshot snapshot(final Cell cell, final IpRangeInfo range) {
        // The fixed 60_000 ms duration is the base that traffic durations add to.
        return new CellSnapshot() {
            public Cell getCell() { return cell; }
            public IpRangeInfo getIpRangeInfo() { return range; }
            public Network getNetwork() { return range == null ? Network.LTE_NR_NSA : Network.UNKNOWN; }
            public Connection getConnection() { return range == null ? Connection.MOBILE : Connection.WIFI; }
            public long getDuration() { return 60_000; }
            public DataSimConnectionStatus getDataSimConnectionStatus() { return SIM; }
        };
    }

    /**
     * Start shares its value with min, and end shares its value with max. The not-charging time is
     * fixed at 1500, so each accumulate adds 1500.
     */
    private static final class Battery implements BatteryStatus {
        private final int start, end;
        private final long charging;
        private final Cell cell;
        private final DataSimConnectionStatus sim;

        Battery(int start, int end, long charging, Cell cell, DataSimConnectionStatus sim) {
            this.start = start;
            this.end = end;
            this.charging = charging;
            this.cell = cell;
            this.sim = sim;
        }

        public int getMinBattery() { return start; }
        public int getMaxBattery() { return end; }
        public long getChargingTime() { return charging; }
        public long getFullTime() { return 0; }
        public long getDischargingTime() { return 0; }
        public long getNotChargingTime() { return 1500; }
        public int getBatteryStart() { return start; }
        public int getBatteryEnd() { return end; }
        public Cell getCellCharging() { return cell; }
        public Cell getCellFull() { return null; }
        public Cell getCellDischarging() { return null; }
        public Cell getCellNotCharging() { return null; }
        public DataSimConnectionStatus getDataSimConnectionStatus() { return sim; }
    }
}
