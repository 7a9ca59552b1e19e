/*
 * Checks ApplicationMy.setDefaultAppTimeZone against the local server. The zone the server reports
 * is stored under DefaultTimeZone and made the JVM default. It is shifted back an hour when times
 * are shown as the beginning of a period. When no server answers, the stored zone is kept.
 */
package daltara.max.appollution;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import daltara.max.TestApi;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultTimeZoneTest {
    private final ApplicationMy app = (ApplicationMy) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    @Test
    public void endingModeTakesTheServersZone() throws Exception {
        server = TestApi.start("Haifa");
        app.setDefaultAppTimeZone();
        // The zone arrives asynchronously, so the test waits until the pref appears.
        TestApi.waitFor(() -> prefs.contains("DefaultTimeZone"));
        assertEquals("GMT+03:00", prefs.getString("DefaultTimeZone", null));
        assertEquals("GMT+03:00", TimeZone.getDefault().getID());
    }

    @Test
    public void beginningModeTakesTheZoneAnHourBack() throws Exception {
        // Turns the sample's +03:00 offset into -05:00.
        server = TestApi.start("Haifa", "\"+03:00\"", "\"-05:00\"");
        prefs.edit().putBoolean("DataTimeRepresentation_isTimeEnding", false).commit();
        app.setDefaultAppTimeZone();
        // Checked before any answer, so setDefaultAppTimeZone has already set a zone before
        // returning.
        assertEquals("GMT+01:00", TimeZone.getDefault().getID());
        // -05:00 an hour back is -06:00. The pref holds GMT-6:00, while TimeZone reports the ID in
        // the form GMT-06:00.
        TestApi.waitFor(() -> prefs.getString("DefaultTimeZone", "").equals("GMT-6:00"));
        assertEquals("GMT-06:00", TimeZone.getDefault().getID());
    }

    @Test
    public void noAnswerKeepsTheStoredZone() throws Exception {
        server = TestApi.start("Haifa");
        // Stopping the server at once leaves its port unanswered, so the request fails.
        server.stop(0);
        prefs.edit().putString("DefaultTimeZone", "GMT+05:00").commit();
        app.setDefaultAppTimeZone();
        // A fixed wait is used instead of waitFor, because the expected result is that nothing
        // changes.
        Thread.sleep(500);
        assertEquals("GMT+05:00", prefs.getString("DefaultTimeZone", null));
        assertEquals("GMT+05:00", TimeZone.getDefault().getID());
    }
}
