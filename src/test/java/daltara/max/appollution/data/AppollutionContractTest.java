/*
 * Checks that LogInDetails builds content URIs from ids, addresses and dates and reads the same
 * values back. The cases cover percent-encoding of spaces, the LIKE path segment, the IsEnvista
 * query flag and dates cut to local midnight.
 */
package daltara.max.appollution.data;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import daltara.max.appollution.data.AppollutionContract.LogInDetails;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppollutionContractTest {
    private static final String TABLE = "content://app.daltara.Haifa.data.provider/LogInDetails";

    @Test
    public void logInDetailsBuildersAndParsers() {
        assertEquals(TABLE + "/5", LogInDetails.buildLogInDetailsUri(5).toString());
        assertEquals(TABLE + "/LIKE/a%20b", LogInDetails.buildUriWithLikeAddress("a b").toString());
        assertEquals(TABLE + "/LIKE/x?IsEnvista=1", LogInDetails.buildUriWithLikeAddress_isEnvista("x", true).toString());
        assertEquals(TABLE + "/x?IsEnvista=0", LogInDetails.buildUriWithAddress_isEnvista("x", false).toString());
        assertEquals("Like", AppollutionContract.LocationStations.CONTENT_URI_Like.getLastPathSegment());
        assertEquals("host.example", LogInDetails.getAddressFromUri(LogInDetails.buildUriWithAddress("host.example")));

        // The default zone is pinned because cutting a date to its day depends on it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jerusalem"));
        long noon = 1765792800000L; // 2025-12-15 12:00 in Jerusalem
        // 12 × 3,600,000 ms = 43,200,000 ms back from noon gives 00:00 that day, the value the URI
        // is expected to carry.
        long midnight = noon - 12 * 3600_000L;
        Uri withDate = LogInDetails.buildWeatherLocationWithDate("haifa", noon);
        assertEquals("haifa", LogInDetails.getLocationSettingFromUri(withDate));
        assertEquals(midnight, LogInDetails.getDateFromUri(withDate));
        // A start date one hour after noon still reads back as the same day's midnight.
        assertEquals(midnight, LogInDetails.getStartDateFromUri(LogInDetails.buildWeatherLocationWithStartDate("haifa", noon + 3600_000L)));
        // A URI built without a start date gives 0.
        assertEquals(0, LogInDetails.getStartDateFromUri(LogInDetails.buildUriWithAddress("haifa")));
    }
}
