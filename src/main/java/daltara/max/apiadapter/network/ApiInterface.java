/*
 * Declares the REST endpoints as Retrofit methods on relative paths, resolved against the base URL
 * that ApiClient sets. The models run the methods that return Call through enqueue. The two that
 * return Single go through the RxJava call adapter that ApiClient registers. Each fastservice path
 * mirrors a plain path with the same parameters and result type.
 */
package daltara.max.apiadapter.network;

import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.IndexDataSet;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.TimeServer;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Single;

public interface ApiInterface {
    @GET("index/latest")
    Call<IndexDataSet> getIndexLatestAll();

    @GET("stations/{stationId}/index/latest")
    Call<IndexDataSet> getIndexLatest(@Path("stationId") Integer stationId);

    @GET("fastservice/stations/{stationId}/index/latest")
    Call<IndexDataSet> getIndexFastServiceLatest(@Path("stationId") Integer stationId);

    /**
     * Retrofit leaves hoursBack out of the URL when it is null, but a null path value makes it
     * throw.
     */
    @GET("regions/{regionId}/index/latest")
    Call<Region> getRegionIndexLatest(@Path("regionId") Integer regionId, @Query("hoursBack") Integer hoursBack);

    @GET("fastservice/regions/{regionId}/index/latest")
    Call<Region> getRegionIndexFastServiceLatest(@Path("regionId") Integer regionId, @Query("hoursBack") Integer hoursBack);

    /**
     * Same endpoint as getRegionIndexLatest, but as a Single that emits the region or an error.
     */
    @GET("regions/{regionId}/index/latest")
    Single<Region> getRegionIndexLatestObservable(@Path("regionId") Integer regionId, @Query("hoursBack") Integer hoursBack);

    @GET("fastservice/regions/{regionId}/index/latest")
    Single<Region> getRegionIndexFastServiceLatestObservable(@Path("regionId") Integer regionId, @Query("hoursBack") Integer hoursBack);

    /**
     * date is sent exactly as given; DateParts.toString produces the yyyy-MM-dd form this expects.
     */
    @GET("stations/{stationId}/index/daily")
    Call<IndexDataSet> getIndexDaily(@Path("stationId") Integer stationId, @Query("date") String date);

    @GET("fastservice/stations/{stationId}/index/daily")
    Call<IndexDataSet> getIndexFastServiceDaily(@Path("stationId") Integer stationId, @Query("date") String date);

    @GET("regions")
    Call<List<Region>> getRegions();

    @GET("regions/{regionId}/data/latest")
    Call<Region> getRegionDataLatest(@Path("regionId") Integer regionId, @Query("hoursBack") Integer hoursBack);

    @GET("advisory/current")
    Call<Advisory> getAdvisoryCurrent();

    @GET("time")
    Call<TimeServer> getTimeServer();
}
