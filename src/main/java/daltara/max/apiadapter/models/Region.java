/*
 * Region is both the Gson model of an API region and the entry point for its region calls.
 * getRegions loads the list together with each region's stations. getDataLatest then asks for one
 * region's latest data and merges it into the stations already held, so the region must come from
 * getRegions first. Index data is attached by callers through the setters.
 */
package daltara.max.apiadapter.models;

import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.LogUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Region {
    private Integer regionId;
    private String name;
    /**
     * These are the Station objects that getDataLatest writes into, so anyone holding them sees
     * the update.
     */
    private List<Station> stations;
    /**
     * Set through the setters below; neither call in this class writes this field or the next one.
     */
    private IndexDataSet indexDataSet;
    private IndexDateEntry indexDateEntryRegionLatest;

    /**
     * The listener gets the regions with their stations, or null on an HTTP error or a failure.
     */
    public static void getRegions(final RegionsReceivedListener regionsReceivedListener) {
        ApiClient.getApi().getRegions().enqueue(new Callback<List<Region>>() {
            @Override
            public void onResponse(Call<List<Region>> call, Response<List<Region>> response) {
                if (!response.isSuccessful()) {
                    LogUtil.e("getRegions NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message());
                }
                // As in Advisory, a successful response with no body also gives null.
                regionsReceivedListener.onRegionsReceivedListener(response.isSuccessful() ? response.body() : null);
            }

            @Override
            public void onFailure(Call<List<Region>> call, Throwable t) {
                LogUtil.e("getRegions " + t.getMessage() + " " + call.request().url());
                regionsReceivedListener.onRegionsReceivedListener(null);
            }
        });
    }

    /**
     * Copies each station's latest values and time onto this region's station of the same id. The
     * listener gets this region, or null on an HTTP error or a failure.
     */
    public void getDataLatest(Integer hoursBack, final RegionDataLatestReceivedListener regionDataLatestReceivedListener) {
        // Uses the regionId that Gson set from getRegions. Retrofit leaves hoursBack out of the
        // URL when it is null.
        ApiClient.getApi().getRegionDataLatest(regionId, hoursBack).enqueue(new Callback<Region>() {
            @Override
            public void onResponse(Call<Region> call, Response<Region> response) {
                // Unlike getRegions, a missing body counts as failure here, because the merge
                // below needs the response's station list.
                if (!response.isSuccessful() || response.body() == null) {
                    LogUtil.e("getDataLatest NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message());
                    regionDataLatestReceivedListener.onRegionDataLatestReceivedListener(null);
                    return;
                }
                // Every station here is compared with every station in the response, n by m
                // comparisons. The stations list must be non-null, and each station here needs a
                // non-null id.
                for (Station station : stations) {
                    for (Station stationData : response.body().getStationsList()) {
                        // A response station with no match is dropped, and a station here with no
                        // match keeps its old values. When an id repeats in the response, the last
                        // match wins.
                        if (station.getStationId().equals(stationData.getStationId())) {
                            // Only references are assigned, so the station shares its array and
                            // string with the response object.
                            station.values = stationData.values;
                            station.lastUpdate = stationData.lastUpdate;
                        }
                    }
                }
                // Passes this same region, now updated in place, not the response object.
                regionDataLatestReceivedListener.onRegionDataLatestReceivedListener(Region.this);
            }

            @Override
            public void onFailure(Call<Region> call, Throwable t) {
                LogUtil.e("getDataLatest " + t.getMessage() + " " + call.request().url());
                regionDataLatestReceivedListener.onRegionDataLatestReceivedListener(null);
            }
        });
    }

    public Integer getRegionId() {
        return regionId;
    }

    public List<Station> getStationsList() {
        return stations;
    }

    public IndexDataSet getIndexDataSet() {
        return indexDataSet;
    }

    public void setIndexDataSet(IndexDataSet indexDataSet) {
        this.indexDataSet = indexDataSet;
    }

    public IndexDateEntry getIndexDateEntryRegionLatest() {
        return indexDateEntryRegionLatest;
    }

    public void setIndexDateEntryRegionLatest(IndexDateEntry indexDateEntryRegionLatest) {
        this.indexDateEntryRegionLatest = indexDateEntryRegionLatest;
    }

    @Override
    public String toString() {
        // For regionId 4 and name North this gives "Region 4 North", and a null name prints as
        // null.
        return "Region " + regionId + " " + name;
    }

    public interface RegionsReceivedListener {
        void onRegionsReceivedListener(List<Region> regionList);
    }

    public interface RegionIndexLatestReceivedListener {
        void onRegionIndexLatestReceivedListener(Region region);
    }

    public interface RegionDataLatestReceivedListener {
        void onRegionDataLatestReceivedListener(Region region);
    }
}
