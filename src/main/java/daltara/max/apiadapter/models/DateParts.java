/*
 * Formats the wrapped date as its calendar day for the daily index requests.
 */
package daltara.max.apiadapter.models;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The day of a date, as the daily requests take it: yyyy-MM-dd in the default time zone.
 */
public class DateParts {
    private final Date date;

    public DateParts(Date date) {
        this.date = date;
    }

    @Override
    public String toString() {
        // A new formatter is made per call because SimpleDateFormat keeps mutable state, and
        // Locale.US keeps the digits Western.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
