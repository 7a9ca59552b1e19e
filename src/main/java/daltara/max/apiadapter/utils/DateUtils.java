/*
 * Turns the offset of an ISO time into a GMT label.
 */
package daltara.max.apiadapter.utils;

import java.time.OffsetDateTime;

public class DateUtils {
    /**
     * The offset of an ISO time such as "2026-12-15T20:01:09+03:00", as "GMT+03:00".
     */
    public static String getOffset_ZString(String time) {
        // Counts whole minutes: -05:30 is -19800 s, so -330 minutes, printed as GMT-05:30. A
        // string without an offset makes parse throw.
        int offsetMinutes = OffsetDateTime.parse(time).getOffset().getTotalSeconds() / 60;
        return String.format("GMT%s%02d:%02d", offsetMinutes < 0 ? "-" : "+", Math.abs(offsetMinutes) / 60, Math.abs(offsetMinutes) % 60);
    }
}
