/*
 * Tests ForcastManage against an RSS forecast feed served by MockWebServer. The layer passed to
 * setFindLayer supplies the feed URL and the station names to keep. getAllStation fetches and
 * parses the feed, and getStationMarkerRssList returns the kept stations with their position, five
 * daily index values and update time. Further tests cover a truncated feed, a failed request, and
 * the five day labels from getListMadads.
 */
package daltara.max.appollution.modules.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.Gson;

import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.models.layers.Layer;
import daltara.max.appollution.models.Madad;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForcastManageTest {
    /**
     * Builds one feed item whose description holds a position in degrees, minutes and seconds,
     * written with HTML entities, followed by five daily index levels.
     */
    private static String item(String title, String location) {
        return "<item><title>" + title + "</title><description><![CDATA[Location: " + location
                + " index levels are forecast to be Wed: 2 Thu: 3 Fri: 1 Sat: 4 Sun: 5]]></description>"
                + "<category>forecast</category><pubDate>Wed, 14 Mar 2018 13:00:00 GMT</pubDate></item>";
    }

    private static ForcastManage forcastManage(String url) {
        ForcastManage forcastManage = new ForcastManage();
        // The layer lists only Stoke and Leeds, so any other station in the feed is dropped.
        forcastManage.setFindLayer(new Gson().fromJson("{properties: {urlForecast: '" + url + "', stations: ['Stoke', 'Leeds']}}", Layer.class));
        return forcastManage;
    }

    @Test
    public void getAllStationKeepsTheLayersStationsOfTheFeed() throws Exception {
        // UTC is pinned so that the 13:00 GMT pubDate reads back as 13:00.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.GERMANY); // the feed's English day and month names still parse
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss><channel><title>Forecast</title>"
                    + item("Stoke", "52 &deg; 30 &acute; 00.15&quot;N     1 &deg; 41 &acute; 41.64&quot;E")
                    + item("Hull", "53 &deg; 44 &acute; 00.00&quot;N     0 &deg; 20 &acute; 00.00&quot;W")
                    + item("Leeds", "33 &deg; 52 &acute; 12.00&quot;S     151 &deg; 12 &acute; 36.00&quot;W")
                    + "</channel></rss>"));
            ForcastManage forcastManage = forcastManage(server.url("/forecast.rss").toString());
            forcastManage.getAllStation();

            List<Station> stations = forcastManage.getStationMarkerRssList();
            // Hull is not in the layer's list, so only two stations remain, in the order they
            // appear in the feed.
            assertEquals(2, stations.size());
            Station stoke = stations.get(0);
            assertEquals("Stoke", stoke.getName());
            // 52 + 30/60 + 0.15/3600 = 52.500042 degrees.
            assertEquals(52.500042f, stoke.getLocation().getLatitude(), 1e-5);
            // 1 + 41/60 + 41.64/3600 = 1.6949 degrees.
            assertEquals(1.694900f, stoke.getLocation().getLongitude(), 1e-5);
            assertArrayEquals(new float[]{2, 3, 1, 4, 5}, stoke.values, 0);
            // The pubDate is shown as dd/MM/yyyy HH:mm in the default zone.
            assertEquals("14/03/2018 13:00", stoke.lastUpdate);
            Station leeds = stations.get(1);
            assertEquals("Leeds", leeds.getName());
            // South and west give negative values: 33 + 52/60 + 12/3600 = 33.87 and 151 + 12/60 +
            // 36/3600 = 151.21.
            assertEquals(-33.87f, leeds.getLocation().getLatitude(), 1e-5);
            assertEquals(-151.21f, leeds.getLocation().getLongitude(), 1e-5);
        }
    }

    @Test
    public void getAllStationOfABrokenFeedKeepsTheStationsBeforeTheBreakAndOfAMissingOneNone() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // The feed stops in the middle of the second item's title tag.
            server.enqueue(new MockResponse().setBody("<rss><channel>"
                    + item("Leeds", "53 &deg; 48 &acute; 00.00&quot;N     1 &deg; 33 &acute; 00.00&quot;W") + "<item><title>Stoke</ti"));
            ForcastManage forcastManage = forcastManage(server.url("/forecast.rss").toString());
            forcastManage.getAllStation();
            // Leeds, parsed before the break, is kept.
            assertEquals(1, forcastManage.getStationMarkerRssList().size());
            assertEquals("Leeds", forcastManage.getStationMarkerRssList().get(0).getName());

            // A feed that cannot be opened: no stations.
            server.enqueue(new MockResponse().setResponseCode(404));
            // The same object is reused. The count drops from 1 to 0, which shows that each call
            // replaces the list instead of appending to it.
            forcastManage.getAllStation();
            assertEquals(0, forcastManage.getStationMarkerRssList().size());
        }
    }

    @Test
    public void getListMadadsGivesFiveDaysFromToday() {
        // getListMadads needs an Activity as its context.
        List<Madad> madads = new ForcastManage().getListMadads(Robolectric.buildActivity(Activity.class).get());
        assertEquals(5, madads.size());
        // Each label is expected to be today plus i days in dd/MM, formatted with the default zone
        // and locale.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM");
        for (Madad madad : madads) {
            assertEquals(format.format(calendar.getTime()), madad.getName());
            calendar.add(Calendar.DATE, 1);
        }
    }
}
