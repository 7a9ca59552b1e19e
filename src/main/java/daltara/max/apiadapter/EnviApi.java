/*
 * Keeps the API settings in static fields that init sets all together. Every getter returns the
 * last value given, and each is null until init has run. ApiClient reads the host on each getApi
 * call, and reads the auth header and data source on each request.
 */
package daltara.max.apiadapter;

import daltara.max.apiadapter.security.AuthHeader;

/**
 * The API library's settings, given once at application start. ApiClient builds its requests from
 * them, and Index reads the flavor and the hours back.
 */
public class EnviApi {
    private static String host;
    private static AuthHeader authHeader;
    private static String dataSource;
    private static String flavor;
    private static Integer hoursBackLatestData_IndexStation;

    /**
     * Each call replaces all five stored values. A new host makes ApiClient build a fresh API on
     * its next getApi, while a new header or data source applies from the next request.
     */
    public static void init(String host, AuthHeader authHeader, String dataSource, String flavor, Integer hoursBackLatestData_IndexStation,
                            Integer defaultDataTimeBase, Integer oldStationRangeMinutes, Integer unitConvertionIds) {
        EnviApi.host = host;
        EnviApi.authHeader = authHeader;
        EnviApi.dataSource = dataSource;
        EnviApi.flavor = flavor;
        EnviApi.hoursBackLatestData_IndexStation = hoursBackLatestData_IndexStation;
    }

    public static String getHost() {
        return host;
    }

    public static AuthHeader getAuthHeader() {
        return authHeader;
    }

    public static String getDataSource() {
        return dataSource;
    }

    public static String getFlavor() {
        return flavor;
    }

    public static Integer getHoursBackLatestData_IndexStation() {
        return hoursBackLatestData_IndexStation;
    }
}
