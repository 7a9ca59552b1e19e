package daltara.max.appollution.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.format.Time;

/**
 * By defining the "column names" as strings inside a contract class, you can use the same constant
 * in all your code that uses URIs to access the field and avoid errors caused by typos.
 * This also lets you change the underlying column names in a single place.
 *
 * This is is a Contract class for data Model classes,
 * it defines information for URIs and SQL tables and column.
 *
 * Defines the URIs for the content provider, as well as tables and columns for it internal data base,
 * allowing them to be accessed in other classes in a type-safe (class) way.
 *
 */
public class AppollutionContract {
    // The "Content authority" is a name for the entire content provider, similar to the
    // relationship between a domain name and its website.  A convenient string to use for the
    // content authority is the package name for the app, which is guaranteed to be unique on the
    // device.
    public static final String CONTENT_AUTHORITY = "app.daltara.Haifa.data.provider";

    // Use CONTENT_AUTHORITY to create the base of all URI's which apps will use to contact
    // the content provider.
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static class LocationStations implements BaseColumns {
        public static final String TABLE_NAME = "LocationStations";

        /**
         * CONTENT_AUTHORITY must match the provider's declared authority, or these URIs resolve to
         * nothing.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();
        /**
         * appendEncodedPath adds "Like" unescaped; the LogInDetails builders instead append
         * "LIKE", which gives a different path.
         */
        public static final Uri CONTENT_URI_Like = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).appendEncodedPath("Like").build();

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY +
                        "/" + TABLE_NAME;


        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY +
                        "/" + TABLE_NAME;

        // Table columns
        public static final String COLUMN_StId = "StId" ;
        public static final String COLUMN_RegionId = "RegionId";
        public static final String COLUMN_Name = "Name";
        public static final String COLUMN_Longitude = "Longitude";
        public static final String COLUMN_Latitude = "Latitude";
    }

    public static class FavoriteStations implements BaseColumns {
        public static final String TABLE_NAME = "FavoriteStations";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();
        public static final Uri CONTENT_URI_Like = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).appendEncodedPath("Like").build();

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY +
                        "/" + TABLE_NAME;


        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY +
                        "/" + TABLE_NAME;

        // Table columns
        public static final String COLUMN_StId = "StId" ;
        public static final String COLUMN_Name = "Name";
        public static final String COLUMN_Longitude = "Longitude";
        public static final String COLUMN_Latitude = "Latitude";
    }

    public static class ExampleTables implements BaseColumns {
        public static final String TABLE_NAME = "ExampleTables";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();
        public static final Uri CONTENT_URI_Like = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).appendEncodedPath("Like").build();

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY +
                        "/" + TABLE_NAME;

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY +
                        "/" + TABLE_NAME;

        // Table columns
        public static final String COLUMN_StationId = "";
        public static final String COLUMN_StationName = "";

    }

    public static class LogInDetails implements BaseColumns {
        public static final String TABLE_NAME = "LogInDetails";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();
        public static final Uri CONTENT_URI_Like = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).appendEncodedPath("Like").build();

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY +
                         "/" + TABLE_NAME;

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY +
                        "/" + TABLE_NAME;

        // Table columns
        public static final String COLUMN_ADDRESS = "Address";
        public static final String COLUMN_NICK_NAME = "NickName";
        public static final String COLUMN_PORT = "Port";
        public static final String COLUMN_USER_NAME = "UserName";
        public static final String COLUMN_PASSWORD = "Password";
        public static final String COLUMN_IS_ENVISTA = "IsEnvista";
        public static final String COLUMN_ENVI_DATA_SOURCE = "EnviDataSource";

        /**
         * Appends the row id as the last path segment: .../LogInDetails/{id}.
         */
        public static Uri buildLogInDetailsUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
        // Uri for like query
        public static Uri buildUriWithLikeAddress(String address) {
            // The address is escaped by appendPath, giving .../LogInDetails/LIKE/{address}.
            return CONTENT_URI.buildUpon()
                    .appendPath("LIKE")
                    .appendPath(address)
                    .build();
        }
        // Uri for like query
        public static Uri buildUriWithLikeAddress_isEnvista(String address, Boolean isEnvista) {
            // Unboxing a null isEnvista throws NullPointerException. true maps to "1" and false to
            // "0".
            String sIsEnvista = isEnvista?"1":"0";
            return CONTENT_URI.buildUpon()
                    .appendPath("LIKE")
                    .appendPath(address)
                    .appendQueryParameter(COLUMN_IS_ENVISTA, sIsEnvista)
                    .build();
        }
        // Get Uri for CONTENT_TYPE paths
        public static Uri buildUriWithAddress(String address){
            return CONTENT_URI.buildUpon().appendPath(address).build();
        }
        public static Uri buildUriWithAddress_isEnvista(String address, Boolean isEnvista){
            String sIsEnvista = isEnvista?"1":"0";
            return CONTENT_URI.buildUpon()
                    .appendPath(address)
                    .appendQueryParameter(COLUMN_IS_ENVISTA, sIsEnvista)
                    .build();
        }

        public static String getAddressFromUri(Uri uri) {
            // Segment 1 is the address only for table/address paths, as built by
            // buildUriWithAddress. For a LIKE URI it is "LIKE", and a path with fewer than two
            // segments throws IndexOutOfBoundsException.
            return uri.getPathSegments().get(1);
        }


        public static Uri buildWeatherLocationWithDate(String locationSetting, long startDate) {
            return CONTENT_URI.buildUpon().appendPath(locationSetting)
                    .appendPath(Long.toString(normalizeDate(startDate))).build();
        }

        public static String getLocationSettingFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        public static long getDateFromUri(Uri uri) {
            // Expects table/location/date, as built by buildWeatherLocationWithDate. A non-numeric
            // third segment throws NumberFormatException.
            return Long.parseLong(uri.getPathSegments().get(2));
        }

        public static Uri buildWeatherLocationWithStartDate (String locationSetting, long startDate) {
            long normalizedDate = normalizeDate(startDate);
            // The date travels under the COLUMN_ADDRESS query key, and getStartDateFromUri reads
            // that same key, so the two must change together.
            return CONTENT_URI.buildUpon().appendPath(locationSetting)
                    .appendQueryParameter(AppollutionContract.LogInDetails.COLUMN_ADDRESS, Long.toString(normalizedDate)).build();
        }

        public static long getStartDateFromUri(Uri uri) {
            String dateString = uri.getQueryParameter(AppollutionContract.LogInDetails.COLUMN_ADDRESS);
            // A missing or empty parameter yields 0 instead of throwing.
            if (null != dateString && dateString.length() > 0)
                return Long.parseLong(dateString);
            else
                return 0;
        }


        // Normalizes a time in milliseconds to the start of its Julian day.
        public static long normalizeDate(long startDate) {
            Time time = new Time();
            // Uses the device's default time zone, so the day boundary is local midnight.
            time.set(startDate);
            int julianDay = Time.getJulianDay(startDate, time.gmtoff);
            // Returns the millis of that local midnight, so any two times on the same local day
            // give the same value.
            return time.setJulianDay(julianDay);
        }

    }

    public static class AboutPollutants implements BaseColumns {
        public static final String TABLE_NAME = "AboutPollutants";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();
        public static final Uri CONTENT_URI_Like = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).appendEncodedPath("Like").build();

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY +
                        "/" + TABLE_NAME;

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY +
                        "/" + TABLE_NAME;
        // Table columns
        public static final String COLUMN_PollId = "PollId" ;
        public static final String COLUMN_WhatIs = "WhatIs" ;
        public static final String COLUMN_Where = "Wheree" ;
        public static final String COLUMN_Localization = "Localization" ;
        public static final String COLUMN_Damage = "Damage" ;
        public static final String COLUMN_ImgName = "ImgName" ;



    }
}
