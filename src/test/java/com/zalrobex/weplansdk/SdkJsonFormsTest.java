/*
 * Plain JVM tests, with no Robolectric runner, of the SDK's JSON helpers and value lookups. Gson
 * parses a server throughput-profile response, and get(connection, network) picks the profile for
 * a connection type and network. Several types' fromJson and toJsonString forms are round-tripped
 * on exact strings. Malformed text must give null, or an empty list for NetworkDevice. Enum
 * lookups from raw values fall back to null or to UNKNOWN, depending on the type.
 */
package com.zalrobex.weplansdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi.ProfileThroughputResponse;

import org.junit.Test;

/** The throughput profile the server sends, and the SDK's JSON forms and value lookups. */
public class SdkJsonFormsTest {

    /**
     * The 2G profile sets every key, 4G sets two, 5G sets none and wifi sets three; there is no 3G
     * profile, so 3G lookups find nothing.
     */
    private static final String PROFILES = "{"
            + "\"profile2G\":{\"maxSnapshots\":5,\"thresholdDownload\":1000,\"thresholdUpload\":500,"
            + "\"minSessionBytesDownload\":20000,\"minSessionBytesUpload\":10000,\"emptySnapshotsSessionEndCount\":2},"
            + "\"profile4G\":{\"maxSnapshots\":30,\"thresholdDownload\":50000},"
            + "\"profile5G\":{},"
            + "\"profileWifi\":{\"maxSnapshots\":60,\"thresholdDownload\":100000,\"thresholdUpload\":40000}}";

    @Test
    public void throughputProfilePickedByConnectionAndNetwork() {
        // Gson maps the JSON keys straight onto the response's fields.
        ProfileThroughputResponse settings = new Gson().fromJson(PROFILES, ProfileThroughputResponse.class);

        // EDGE picks the 2G profile, as its five snapshots show.
        ThroughputSessionProfile edge = settings.get(Connection.MOBILE, Network.EDGE);
        assertEquals(5, edge.getMaxSnapshotsPerSession());
        // emptySnapshotsSessionEndCount is read as the invalid-events limit, and minSessionBytes
        // as the getMinTota values.
        assertEquals(2, edge.getMaxInvalidEventsPerSession());
        assertEquals(1000, edge.getThresholdDownloadBytes());
        assertEquals(500, edge.getThresholdUploadBytes());
        assertEquals(20000, edge.getMinTotaDownloadBytes());
        assertEquals(10000, edge.getMinTotaUploadBytes());
        assertFalse(edge.isDefaultSetting());

        // keys the server leaves out keep the unreachable limits
        ThroughputSessionProfile lte = settings.get(Connection.ROAMING, Network.LTE_CA);
        assertEquals(50000, lte.getThresholdDownloadBytes());
        // The 4G profile leaves thresholdUpload out, so it stays at Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, lte.getThresholdUploadBytes());
        // A missing invalid-events limit stays at 0, not Long.MAX_VALUE.
        assertEquals(0, lte.getMaxInvalidEventsPerSession());
        // LTE_NR_NSA picks the empty 5G profile, which reports itself as the default setting.
        assertTrue(settings.get(Connection.MOBILE, Network.LTE_NR_NSA).isDefaultSetting());

        // wifi wins over the mobile network the device also has
        assertEquals(60, settings.get(Connection.WIFI, Network.LTE).getMaxSnapshotsPerSession());
        assertNull(settings.get(Connection.MOBILE, Network.HSPA)); // no 3G profile sent
        // UNKNOWN matches no profile, so the lookup gives null.
        assertNull(settings.get(Connection.MOBILE, Network.UNKNOWN));

        // The output uses the profile's own field names rather than the server keys.
        // 9223372036854775807 is Long.MAX_VALUE, kept for the minimum totals the wifi profile
        // leaves out.
        assertEquals("{\"maxSnapshotsPerSession\":60,\"maxInvalidEventsPerSession\":0,\"thresholdDownloadBytes\":100000,"
                        + "\"thresholdUploadBytes\":40000,\"minTotalDownloadBytes\":9223372036854775807,"
                        + "\"minTotalUploadBytes\":9223372036854775807}", settings.getProfileWifi().toJsonString());
    }

    @Test
    public void jsonFormsReadBackWhatTheyWrite() {
        // The strings compare exactly, so key order and number formatting must survive the round
        // trip.
        String sim = "{\"carrier\":\"Orange\",\"mcc\":612,\"roaming\":false}";
        assertEquals(sim, DataSimConnectionStatus.Companion.fromJson(sim).toJsonString());
        String wifi = "{\"ssid\":\"home\",\"rssi\":-60}";
        assertEquals(wifi, WifiData.Companion.fromJson(wifi).toJsonString());
        String settings = "{\"timeout\":2000}";
        assertEquals(settings, NetworkDevicesSettings.Companion.fromJson(settings).toJsonString());
        // Location here is the SDK's own class in this package, not android.location.Location. An
        // explicit null altitude is written back as null rather than dropped.
        String location = "{\"latitude\":5.35,\"longitude\":-4.01,\"altitude\":null}";
        assertEquals(location, Location.Companion.fromJson(location).toJsonString());
        String devices = "[{\"mac\":\"aa:bb\"},{\"mac\":\"cc:dd\"}]";
        // The list form reads and writes a JSON array of devices.
        assertEquals(devices, NetworkDevice.Companion.toJson(NetworkDevice.Companion.fromJson(devices)));

        // The identity object is parsed according to the cell's type.
        Cell cell = Cell.Companion.fromJson("{\"cellId\":99,\"type\":3,\"identity\":{\"psc\":12}}");
        assertEquals(99, cell.getCellId());
        assertSame(CellType.WCDMA, cell.getType());
        // Serializing the identity alone gives back only its own object.
        assertEquals("{\"psc\":12}", CellIdentitySerializer.Companion.serialize(cell.getType(), cell.getIdentity()));
        assertEquals(cell.toJsonString(), Cell.Companion.fromJson(cell.toJsonString()).toJsonString());
        // A null identity is kept as null rather than failing the cell.
        assertNull(Cell.Companion.fromJson("{\"cellId\":99,\"type\":3,\"identity\":null}").getIdentity());
        // A null identity serializes to null for any type checked here.
        assertNull(CellIdentitySerializer.Companion.serialize(CellType.GSM, null));
    }

    @Test
    public void badTextAnswersNullOrDefault() {
        // The inputs are null, empty, non-JSON, an array where an object is expected, truncated
        // JSON, a bare string and trailing content. The message names the input that failed.
        for (String bad : new String[] {null, "", "not json", "[1,2]", "{\"a\":", "\"text\"", "{} {}"}) {
            assertNull(bad, WifiData.Companion.fromJson(bad));
            assertNull(bad, Location.Companion.fromJson(bad));
            assertNull(bad, Cell.Companion.fromJson(bad));
            assertNull(bad, CellIdentitySerializer.Companion.deserialize(CellType.LTE, bad));
            // NetworkDevice answers an empty list, never null.
            assertTrue(bad, NetworkDevice.Companion.fromJson(bad).isEmpty());
            assertNull(bad, DataSimConnectionStatus.Companion.fromJson(bad));
            assertNull(bad, NetworkDevicesSettings.Companion.fromJson(bad));
        }
        // A cellId of the wrong type, or a missing one, rejects the whole cell rather than
        // defaulting it.
        assertNull(Cell.Companion.fromJson("{\"cellId\":\"x\",\"type\":3}"));
        assertNull(Cell.Companion.fromJson("{\"type\":3}"));
        // One element that is not an object empties the whole list; no partial list is returned.
        assertTrue(NetworkDevice.Companion.fromJson("[{\"mac\":\"aa\"},7]").isEmpty());
        // The Default instances write an empty object.
        assertEquals("{}", DataSimConnectionStatus.Default.INSTANCE.toJsonString());
        assertEquals("{}", WifiData.Default.INSTANCE.toJsonString());
    }

    @Test
    public void valueLookups() {
        // A value read from a constant maps back to that same constant.
        assertSame(MobilityStatus.ON_BICYCLE, MobilityStatus.Companion.fromValue(MobilityStatus.ON_BICYCLE.getValue()));
        // An unknown mobility value gives null, while Connection and CellType below fall back to
        // UNKNOWN.
        assertNull(MobilityStatus.Companion.fromValue("flying"));
        assertSame(Connection.WIFI, Connection.Companion.get(Connection.WIFI.getValue()));
        assertSame(Connection.UNKNOWN, Connection.Companion.get(99));
        assertSame(CellType.NR, CellType.Companion.get(CellType.NR.getValue()));
        assertSame(CellType.UNKNOWN, CellType.Companion.get(-1));
        // one network type, two coverages
        assertSame(Network.LTE, Network.Companion.get(13, Coverage.COVERAGE_4G.getValue()));
        assertSame(Network.LTE_NR_NSA, Network.Companion.get(13, Coverage.COVERAGE_5G.getValue()));
        // The same network number with 2G coverage matches no network and gives UNKNOWN.
        assertSame(Network.UNKNOWN, Network.Companion.get(13, Coverage.COVERAGE_2G.getValue()));
    }
}
