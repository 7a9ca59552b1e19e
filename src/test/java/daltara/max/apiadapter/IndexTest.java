/*
 * Tests Index against the local server and its sample data. It covers the latest and daily queries
 * for stations and regions in their callback, blocking and Rx forms, null answers for each kind of
 * failure, the pick of the lowest color, and a parcel round trip. Each test starts its own server,
 * and the @After step stops it. Stations and regions are either built with Gson from short JSON
 * strings or fetched through Region.getRegions.
 */
package daltara.max.apiadapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import daltara.max.TestApi;
import daltara.max.apiadapter.models.Index;
import daltara.max.apiadapter.models.IndexDataSet;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /**
     * Gson parses leniently, which accepts the unquoted keys and single quotes used in these
     * strings.
     */
    private static <T> T fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    private static Station station(int stationId) {
        return fromJson("{stationId: " + stationId + "}", Station.class);
    }

    /**
     * The tests that use this rely on the order of the regions: Haifa Bay first, Carmel second.
     */
    private static List<Region> regions() throws InterruptedException {
        AtomicReference<List<Region>> regions = new AtomicReference<>();
        Region.getRegions(regions::set);
        TestApi.waitFor(() -> regions.get() != null);
        return regions.get();
    }

    @Test
    public void getLatestStoresTheStationsNewestEntry() throws Exception {
        server = TestApi.start("Haifa");
        Station station = station(1);
        AtomicReference<IndexDateEntry> answer = new AtomicReference<>();
        // Besides answering, the callback form stores the entry on the station, which the second
        // assertion reads back from the station itself.
        new Index(station).getLatest(answer::set);
        TestApi.waitFor(() -> answer.get() != null);
        assertEquals(42, answer.get().getWorstIndex().getIndexValueInt().intValue());
        assertEquals("#00E400", station.getIndexLatest().getWorstIndex().getColor());
    }

    @Test
    public void regionLatestPutsEachEntryOnItsStationInAllThreeForms() throws Exception {
        server = TestApi.start("Haifa");
        List<Region> regions = regions();
        Region haifaBay = regions.get(0);
        AtomicReference<Region> answer = new AtomicReference<>();
        // Once the answer arrives, each station holds its own newest entry (42 and 61), and the
        // region's entry shows 61. No data set is filled by this query.
        new Index(haifaBay).getLatestIndexAllByRegionId(haifaBay, 3, answer::set);
        TestApi.waitFor(() -> answer.get() != null);
        assertEquals(42, haifaBay.getStationsList().get(0).getIndexLatest().getWorstIndex().getIndexValueInt().intValue());
        assertEquals(61, haifaBay.getStationsList().get(1).getIndexLatest().getWorstIndex().getIndexValueInt().intValue());
        assertEquals(61, haifaBay.getIndexDateEntryRegionLatest().getWorstIndex().getIndexValueInt().intValue());
        assertNull(haifaBay.getIndexDataSet());

        // Blocking: hoursBack leaves out older entries (Carmel's only entry is 5 hours old).
        Region carmel = regions.get(1);
        // The same Carmel object is used for both calls, so the second call replaces the null left
        // by the first.
        new Index(carmel).getLatestIndexAllByRegionId(carmel, 3);
        assertNull(carmel.getStationsList().get(0).getIndexLatest());
        new Index(carmel).getLatestIndexAllByRegionId(carmel, 6);
        assertEquals(30, carmel.getStationsList().get(0).getIndexLatest().getWorstIndex().getIndexValueInt().intValue());

        // Rx, with EnviApi's hours back (3), over the regular (not fast-service) path.
        TestApi.pointAt(server.getAddress().getPort(), "SomeCity");
        Region rxRegion = regions().get(0);
        // toBlocking().value() waits for the single answer, so no looper pumping is needed.
        new Index(rxRegion).getLatestIndexAllByRegionIdObservable(rxRegion).toBlocking().value();
        assertEquals(61, rxRegion.getStationsList().get(1).getIndexLatest().getWorstIndex().getIndexValueInt().intValue());
    }

    @Test
    public void getDailyGivesTheDaysEntriesInBothForms() throws Exception {
        server = TestApi.start("Haifa");
        // Sets the default zone before dayBefore is used, for the rest of this run.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
        Date dayBefore = new Date(System.currentTimeMillis() - 26 * 3600_000L);
        Station station = station(1);
        // The blocking form fills the station's data set, while the callback form below hands the
        // set back instead.
        new Index(station).getDaily(station, dayBefore);
        assertEquals(1, station.getIndexDataSet().getIndexDateEntryList().size());
        assertEquals(55, station.getIndexDataSet().getIndexDateEntryList().get(0).getWorstIndex().getIndexValueInt().intValue());

        Station other = station(2);
        AtomicReference<IndexDataSet> answer = new AtomicReference<>();
        new Index(other).getDaily(dayBefore, answer::set);
        TestApi.waitFor(() -> answer.get() != null);
        assertEquals(48, answer.get().getIndexDateEntryList().get(0).getWorstIndex().getIndexValueInt().intValue());
    }

    @Test
    public void errorsAnswerNull() throws Exception {
        // Rewrites station 3's entry so it belongs to station 4, which leaves station 3 with no
        // entries.
        server = TestApi.start("Haifa", "\"stationId\": 3, \"hoursAgo\"", "\"stationId\": 4, \"hoursAgo\"");
        // Starts at a marker string, so that a null answer can be told apart from no answer yet.
        AtomicReference<Object> answer = new AtomicReference<>("none");
        // Station 99 has no entries in the sample data.
        new Index(station(99)).getLatest(answer::set);
        TestApi.waitFor(() -> !"none".equals(answer.get()));
        assertNull(answer.get());

        // A station without entries: an empty list.
        answer.set("none");
        new Index(station(3)).getLatest(answer::set);
        TestApi.waitFor(() -> !"none".equals(answer.get()));
        assertNull(answer.get());

        // A flavor without index answers at once, with no request.
        TestApi.pointAt(server.getAddress().getPort(), "Bangkok");
        answer.set("none");
        new Index(station(1)).getLatest(answer::set);
        // No waitFor is needed here: the null is already set when getLatest returns.
        assertNull(answer.get());

        // Nothing listens on the host: the call fails.
        server.stop(0);
        // Reusing the stopped server's port leaves nothing listening, so the connection fails.
        TestApi.pointAt(server.getAddress().getPort(), "Haifa");
        answer.set("none");
        new Index(station(1)).getLatest(answer::set);
        TestApi.waitFor(() -> !"none".equals(answer.get()));
        assertNull(answer.get());
        Region region = fromJson("{regionId: 1, stations: []}", Region.class);
        // The blocking region form also returns null when the call fails.
        assertNull(new Index(region).getLatestIndexAllByRegionId(region, 3));
    }

    @Test
    public void getLowerIndexColorPicksTheLowestUsableValue() {
        String entry = "{stationId: 1, indexLatest: {worstIndex: {indexValue: %s, color: '%s'}}}";
        Station none = station(1);
        Station missing = fromJson(String.format(entry, -9999, "gray"), Station.class);
        Station forty = fromJson(String.format(entry, 40, "yellow"), Station.class);
        Station twenty = fromJson(String.format(entry, 20, "green"), Station.class);
        Station otherTwenty = fromJson(String.format(entry, 20, "lime"), Station.class);
        // Stations with no index or with -9999 are skipped. Among equal lowest values the first
        // one met is kept, so green wins over lime. When nothing is usable, the answer is white.
        assertEquals("green", Index.getLowerIndexColor(Arrays.asList(none, missing, forty, twenty, otherTwenty)));
        assertEquals("white", Index.getLowerIndexColor(Arrays.asList(none, missing)));
        assertEquals("white", Index.getLowerIndexColor(Arrays.asList(missing)));
        assertEquals("white", Index.getLowerIndexColor(Arrays.asList()));
    }

    @Test
    public void parcelRoundTripKeepsTheStation() {
        // Covers each kind of field the parcel must carry: an integer id, a string, a nested
        // location, a date string and a float array.
        Station station = fromJson("{stationId: 7, name: 'Ahuza', location: {latitude: 32.79, longitude: 34.99}, lastUpdate: '15/12/2026 10:00', values: [1.5, 2]}", Station.class);
        Parcel parcel = Parcel.obtain();
        // The Index is written and read back, then its writeToParcel output is read as a Station.
        // This only works if Index writes the station in the layout that Station reads.
        parcel.writeParcelable(new Index(station), 0);
        // Rewinds, so reading starts where writing began.
        parcel.setDataPosition(0);
        Index index = parcel.readParcelable(Index.class.getClassLoader());

        Parcel again = Parcel.obtain();
        index.writeToParcel(again, 0);
        again.setDataPosition(0);
        Station copy = again.readParcelable(Station.class.getClassLoader());
        assertEquals(7, copy.getStationId().intValue());
        assertEquals("Ahuza", copy.getName());
        assertEquals(34.99f, copy.getLocation().getLongitude(), 0);
        assertEquals("15/12/2026 10:00", copy.lastUpdate);
        assertArrayEquals(new float[]{1.5f, 2}, copy.values, 0);
    }
}
