/*
 * Fetches index readings for a station or a region from the REST API through Retrofit and writes
 * them back onto the Station or Region objects it was given. Results come back in one of three
 * ways: listener callbacks, a blocking execute call, or an RxJava Single. Every fetch first checks
 * the build flavor. Flavors without an index make no request and report null or the unchanged
 * region, and a second flavor list picks the fast-service endpoints over the standard ones. The
 * only state an instance keeps is its Station, which is also what gets written to and read from a
 * Parcel.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.LogUtil;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Single;
import rx.functions.Func1;

public class Index implements Parcelable {
    /**
     * Target of the station fetches. getLatest and both getDaily overloads read its id and store
     * their results on it.
     */
    private Station station;
    public Index(Station station) {
        this.station = station;
    }

    /**
     * Nothing from the region is kept, so the station field stays null. The region methods receive
     * their Region as an argument instead.
     */
    public Index(Region region) {
    }

    /**
     * Reads the station back in the same single-field order that writeToParcel writes it, using
     * Station's class loader so the nested Parcelable can be resolved.
     */
    protected Index(Parcel in) {
        station = in.readParcelable(Station.class.getClassLoader());
    }


    /**
     * The Android Parcelable machinery uses this to rebuild Index objects, delegating to the
     * Parcel constructor or allocating an empty array of the requested size.
     */
    public static final Creator<Index> CREATOR = new Creator<Index>() {
        @Override
        public Index createFromParcel(Parcel in) {
            return new Index(in);
        }

        @Override
        public Index[] newArray(int size) {
            return new Index[size];
        }
    };

    /**
     * Returns false for the four flavors listed and true for every other flavor, including unknown
     * ones. Each public fetch calls this first and skips the network entirely when it is false.
     */
    private static Boolean isHaveIndex(){

        Boolean withAqi = true;

        switch (EnviApi.getFlavor()){
            case "israelForecast":
            case "IsraelFloods":
            case "IsraelMeteo":
            case "Bangkok":
                withAqi = false;
                break;
            default:
                withAqi = true;
        }


        return withAqi;
    }

    /**
     * Selects the fast-service endpoints. Only the flavors listed here return true, and any flavor
     * missing from the list falls back to the standard endpoints.
     */
    private static Boolean isUseIndexFastService() {
        switch (EnviApi.getFlavor()) {
            case "AirQualityWA":
                return true;
            case "UKAir":
                return true;

            case "WisconsinGoogle":
                return true;
            case "Wisconsin":
                return true;

            case "Northlincs":
                return true;
            case "juarez":
                return true;
            case "KuwaitAir":
                return true;
            case "hidalgo":
                return true;
            case "readymix":
                return true;
            case "Kent":
                return true;
            case "AireTLAXCALA":
                return true;
            case "Thailand":
                return true;

            case "Oregon":
                return true;
            case "Hawaii":
                return true;
            case "SouthAfrica":
                return true;
            case "appollution":
                return true;

            case "Haifa":
                return true;
            case "NeotHovav":
                return true;

            case "finlandAir":
                return true;
            case "lahti":
                return true;
            case "ImatraAir":
                return true;
            case "VarkausAir":
                return true;
            case "KoupioAir":
                return true;
            case "JyvaskylaAir":
                return true;

            case "BacNinh":
                return true;

            case "MauritiusAir":
                return true;


            default:
                return false;
        }

    }


    /**
     * Checks only that the all-stations request succeeded with a non-null body. The listener then
     * receives the same station list that was passed in, or null on any failure.
     */
    private static void getLatestIndexAll(final List<Station> stationList, final IndexLatestAllReceivedListener indexLatestAllReceivedListener) {


        if(!isHaveIndex()){

            indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(null);

            return;
        }

        ApiClient.getApi().getIndexLatestAll().enqueue(new Callback<IndexDataSet>() {
            @Override
            public void onResponse(Call<IndexDataSet> call, Response<IndexDataSet> response) {

                if (response.isSuccessful()) {

                    if (response.body() != null) {

                        indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(stationList);
                    }
                    else
                        indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(null);

                } else {
                    LogUtil.e("getRegions NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(null);
                }

            }

            @Override
            public void onFailure(Call<IndexDataSet> call, Throwable t) {

                LogUtil.e("getLatestIndexAll " + t.getMessage() + " " + call.request().url() + " " + t.toString());

                t.printStackTrace();
                indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(null);

            }
        });



    }


    /**
     * Fetches this station's latest index. The first entry of the returned list is stored on the
     * station and passed to the listener. Null is reported when the flavor has no index, on an
     * HTTP error, on a null body or an empty list and on a network failure.
     */
    public void getLatest(final IndexLatestReceivedListener indexLatestReceivedListener) {

        if(!isHaveIndex()){

            indexLatestReceivedListener.onIndexLatestReceivedListener(null);

            return;
        }

        Call<IndexDataSet> indexLatestCall;
        // The inner switch has only a default branch, so every fast-service flavor calls the same
        // endpoint.
        if (isUseIndexFastService()) {
            switch (EnviApi.getFlavor()) {
                default:
                    indexLatestCall = ApiClient.getApi().getIndexFastServiceLatest(station.getStationId());
                    break;
            }
        } else
            indexLatestCall = ApiClient.getApi().getIndexLatest(station.getStationId());


        indexLatestCall.enqueue(new Callback<IndexDataSet>() {
            @Override
            public void onResponse(Call<IndexDataSet> call, Response<IndexDataSet> response) {

                if (response.isSuccessful()) {


                    // The null check must come first: the short-circuit keeps
                    // getIndexDateEntryList from being called on a missing body.
                    if (response.body() != null && !response.body().getIndexDateEntryList().isEmpty()) {

                        IndexDataSet dataSet = response.body();

                        // The entry is stored on the station before the listener fires, so the
                        // listener, and any later caller of getIndexLatest, sees the same entry.
                        station.setIndexLatest(dataSet.getIndexDateEntryList().get(0));

                        indexLatestReceivedListener.onIndexLatestReceivedListener(station.getIndexLatest());
                    }
                    else
                        indexLatestReceivedListener.onIndexLatestReceivedListener(null);


                } else {

                    LogUtil.e("getLatest NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());

                    indexLatestReceivedListener.onIndexLatestReceivedListener(null);

                }

            }

            @Override
            public void onFailure(Call<IndexDataSet> call, Throwable t) {
                LogUtil.e("getLatest " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                indexLatestReceivedListener.onIndexLatestReceivedListener(null);
            }
        });
    }

    /**
     * Results are written into the caller's own Region and its stations rather than into a new
     * object, and the listener receives that Region.
     */
    public void getLatestIndexAllByRegionId(final Region region,Integer hoursBack ,  final Region.RegionIndexLatestReceivedListener regionIndexLatestReceivedListener){

        if(!isHaveIndex()){

            regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(null);

            return;
        }

        Call<Region> indexLatestCall;
        if (isUseIndexFastService()) {
            switch (EnviApi.getFlavor()) {
                default:
                    indexLatestCall = ApiClient.getApi().getRegionIndexFastServiceLatest(region.getRegionId(),hoursBack);
                    break;
            }
        } else
            indexLatestCall = ApiClient.getApi().getRegionIndexLatest(region.getRegionId(),hoursBack);


        indexLatestCall.enqueue(new Callback<Region>() {
            @Override
            public void onResponse(Call<Region> call, Response<Region> response) {

                if (response.isSuccessful()) {

                    if (response.body() != null) {

                        Region regionResponse = response.body();

                        // Copies the response's data set and region-wide latest entry onto the
                        // caller's region. The loop below reads the entry list back from the
                        // region itself.
                        region.setIndexDataSet(regionResponse.getIndexDataSet());
                        region.setIndexDateEntryRegionLatest(regionResponse.getIndexDateEntryRegionLatest());

                        // Matches by station id, comparing every station against every entry. If
                        // two entries share an id, the later one in the list wins, and stations
                        // with no matching entry keep their previous latest index.
                        for (Station station: region.getStationsList()) {
                            for (IndexDateEntry indexDateEntry : region.getIndexDataSet().getIndexDateEntryList()) {
                                 if(station.getStationId().equals(indexDateEntry.getStationId())) {
                                     station.setIndexLatest(indexDateEntry);
                                 }
                            }
                        }

                        // The full data set is cleared once its entries have been handed out to
                        // the stations. Only the region-wide latest entry and the per-station
                        // entries remain.
                        region.setIndexDataSet(null);
                    }
                    // A successful response with a null body still reports the region, unchanged.
                    regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(region);

                } else {
                    LogUtil.e("getLatestIndexAllByRegionId NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    try {
                        // Logs the failure a second time with the error body read as a string. The
                        // IOException that reading may throw is caught, so the listener below is
                        // still called.
                        LogUtil.e("getLatestIndexAllByRegionId NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(null);
                }

            }

            @Override
            public void onFailure(Call<Region> call, Throwable t) {
                LogUtil.e("getLatestIndexAllByRegionId " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                // On a network failure the listener receives the region as it was, whereas the
                // HTTP-error branch above reports null.
                regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(region);
            }
        });

    }


    /**
     * Returns a Single that emits the caller's own region. For flavors without an index it emits
     * the region immediately and unchanged.
     */
    public Single<Region> getLatestIndexAllByRegionIdObservable(final Region region) {

        if(!isHaveIndex()){

            return Single.just(region);
        }

        Single<Region> regionSingle;
        if (isUseIndexFastService()) {
            switch (EnviApi.getFlavor()) {
                default:
                    // The hours-back window comes from EnviApi rather than from a parameter,
                    // unlike the callback and blocking variants.
                    regionSingle = ApiClient.getApi().getRegionIndexFastServiceLatestObservable(region.getRegionId(), EnviApi.getHoursBackLatestData_IndexStation());
                    break;
            }
        } else
            regionSingle = ApiClient.getApi().getRegionIndexLatestObservable(region.getRegionId(), EnviApi.getHoursBackLatestData_IndexStation());


        return regionSingle.map(new Func1<Region, Region>() {
            @Override
            public Region call(Region regionResponse) {

                // If the response is null, the region is passed through untouched. Otherwise the
                // station matching and data-set clearing follow the same steps as the callback
                // variant.
                if(regionResponse != null) {

                    region.setIndexDataSet(regionResponse.getIndexDataSet());
                    region.setIndexDateEntryRegionLatest(regionResponse.getIndexDateEntryRegionLatest());

                    for (Station station : region.getStationsList()) {
                        for (IndexDateEntry indexDateEntry : region.getIndexDataSet().getIndexDateEntryList()) {
                            if (station.getStationId().equals(indexDateEntry.getStationId()))
                                station.setIndexLatest(indexDateEntry);
                        }
                    }

                    region.setIndexDataSet(null);
                }
                return  region;

            }
        });
    }

    /**
     * Blocking variant. It returns the updated region on success and null for a flavor without an
     * index, an HTTP error or an IOException. Because execute blocks the calling thread, on
     * Android this must run off the main thread.
     */
    public Region getLatestIndexAllByRegionId(final Region region, Integer hoursBack) {

        if(!isHaveIndex()){

            return null;
        }

        Call<Region> indexLatestCall;
        if (isUseIndexFastService()) {
            switch (EnviApi.getFlavor()) {
                default:
                    indexLatestCall = ApiClient.getApi().getRegionIndexFastServiceLatest(region.getRegionId(), hoursBack);
                    break;
            }
        } else
            indexLatestCall = ApiClient.getApi().getRegionIndexLatest(region.getRegionId(), hoursBack);



        try {
            // Network and I/O failures surface here as an IOException, which the catch below turns
            // into a null return.
            Response<Region> response = indexLatestCall.execute();

            if (response.isSuccessful()) {

                if (response.body() != null) {

                    Region regionResponse = response.body();

                    region.setIndexDataSet(regionResponse.getIndexDataSet());
                    region.setIndexDateEntryRegionLatest(regionResponse.getIndexDateEntryRegionLatest());

                    for (Station station : region.getStationsList()) {
                        for (IndexDateEntry indexDateEntry : region.getIndexDataSet().getIndexDateEntryList()) {
                            if (station.getStationId().equals(indexDateEntry.getStationId())) {
                                station.setIndexLatest(indexDateEntry);
                            }
                        }
                    }

                    region.setIndexDataSet(null);
                }
                // Returned even when the body was null, in which case the region comes back
                // unchanged.
                return region;
            }
            else {
                LogUtil.e("getLatestIndexAllByRegionId NotSuccessful " + indexLatestCall.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Blocking daily fetch for the field station; the station argument is not read. It returns
     * null only for a flavor without an index. After an HTTP error or an IOException it still
     * returns the field station, which keeps whatever data set it held before.
     */
    public Station getDaily(Station station, Date dateStart) {

        if(!isHaveIndex()){

            return null;
        }

        // The request's date argument is the string form of DateParts built from dateStart.
        DateParts dateParts = new DateParts(dateStart);

        Call<IndexDataSet> indexLatestCall;
        if (isUseIndexFastService()) {
            switch (EnviApi.getFlavor()) {
                default:
                    indexLatestCall = ApiClient.getApi().getIndexFastServiceDaily(this.station.getStationId(), dateParts.toString());
                    break;
            }
        } else
            indexLatestCall = ApiClient.getApi().getIndexDaily(this.station.getStationId(), dateParts.toString());
        try {
            Response<IndexDataSet> response = indexLatestCall.execute();

            if (response.isSuccessful()) {

                if (response.body() != null) {

                    IndexDataSet dataSet = response.body();

                    // The whole data set replaces the station's previous one. Nothing is filtered
                    // or merged.
                    this.station.setIndexDataSet(dataSet);
                }
            } else {
                String errorMsg = null;
                try {
                    // The error body can be read only once and may throw, so errorMsg stays null
                    // if reading fails and the log line still prints.
                    errorMsg = response.errorBody().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                LogUtil.e("getDaily NotSuccessful " + indexLatestCall.request().url() + " " + response.code() + "-" + response.message() + " " + errorMsg);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return this.station;
    }


    /**
     * Asynchronous form of the daily fetch. The data set is stored on the station and also passed
     * to the listener. The listener gets null for a flavor without an index, an HTTP error, a null
     * body or a network failure.
     */
    public void getDaily( Date dateStart, final IndexDailyReceivedListener indexDailyReceivedListener) {

        if(!isHaveIndex()){

            indexDailyReceivedListener.onIndexDailyReceivedListener(null);

            return;
        }


        DateParts dateParts = new DateParts(dateStart);

        Call<IndexDataSet> indexLatestCall;
        if (isUseIndexFastService()) {
            switch (EnviApi.getFlavor()) {
                default:
                    indexLatestCall = ApiClient.getApi().getIndexFastServiceDaily(station.getStationId(), dateParts.toString());
                    break;
            }
        } else
            indexLatestCall = ApiClient.getApi().getIndexDaily(station.getStationId(), dateParts.toString());

        indexLatestCall.enqueue(new Callback<IndexDataSet>() {
            @Override
            public void onResponse(Call<IndexDataSet> call, Response<IndexDataSet> response) {

                if (response.isSuccessful()) {

                    if (response.body() != null) {

                        IndexDataSet dataSet = response.body();

                        // Storing the set before the callback means getIndexDataSet on the station
                        // returns the same set the listener receives.
                        station.setIndexDataSet(dataSet);

                        indexDailyReceivedListener.onIndexDailyReceivedListener(station.getIndexDataSet());
                    }
                    else
                        indexDailyReceivedListener.onIndexDailyReceivedListener(null);


                } else {
                    String errorMsg = null;
                    try {
                        errorMsg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    LogUtil.e("getDaily NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + errorMsg);
                    indexDailyReceivedListener.onIndexDailyReceivedListener(null);

                }

            }

            @Override
            public void onFailure(Call<IndexDataSet> call, Throwable t) {
                LogUtil.e("getDaily " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                indexDailyReceivedListener.onIndexDailyReceivedListener(null);
            }
        });
    }


    // -9999 marks a station without an index value
    public static String getLowerIndexColor(List<Station> stationList) {

        // Default for an empty list, and the result whenever no station has a usable value.
        String color       = "white";
        // Starts at Integer.MAX_VALUE so that any real value compares lower. In the single-station
        // case it is never read.
        Integer indexValue = Integer.MAX_VALUE;
        if (stationList.size() == 0)
            return color;

        else if (stationList.size() == 1) {

            // With one station, the colour is taken as-is with no comparison. A null latest entry
            // or the -9999 marker gives white.
            if (stationList.get(0).getIndexLatest() != null && stationList.get(0).getIndexLatest().getWorstIndex().getIndexValue().floatValue() != -9999.0F) {
                color = stationList.get(0).getIndexLatest().getWorstIndex().getColor();
            }
            else
                color = "white";
        } else {

            // Seeds the minimum with the first station that has a usable value, skipping null
            // entries and the -9999 marker.
            for (Station station : stationList) {
                if (station.getIndexLatest() != null && station.getIndexLatest().getWorstIndex().getIndexValue().floatValue() != -9999.0F) {
                    indexValue = station.getIndexLatest().getWorstIndex().getIndexValueInt();
                    color = station.getIndexLatest().getWorstIndex().getColor();
                    break;
                }
            }

            // Keeps the lowest worst-index value. Because the comparison is strict, ties keep the
            // earlier station's colour. Example: values 80 (yellow), -9999 and 40 (green) seed 80
            // and yellow, skip -9999, then switch to 40 and return green.
            for (Station station : stationList) {
                if (station.getIndexLatest() != null && station.getIndexLatest().getWorstIndex().getIndexValue().floatValue() != -9999.0F && indexValue.intValue() > station.getIndexLatest().getWorstIndex().getIndexValueInt().intValue()) {
                    indexValue = station.getIndexLatest().getWorstIndex().getIndexValueInt();
                    color = station.getIndexLatest().getWorstIndex().getColor();
                }
            }
        }
        return color;
    }

    /**
     * Receives the station's first latest entry, or null when nothing usable came back.
     */
    public interface IndexLatestReceivedListener {
        void onIndexLatestReceivedListener(IndexDateEntry indexDateEntry);

    }

    /**
     * Receives the station list passed to getLatestIndexAll, or null on any failure or when the
     * flavor has no index.
     */
    public interface IndexLatestAllReceivedListener {
        void onIndexLatestAllReceivedListener(List<Station> stationList);

    }

    /**
     * Receives the station's new daily data set, or null.
     */
    public interface IndexDailyReceivedListener {
        void onIndexDailyReceivedListener(IndexDataSet indexDataSet);

    }



    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the station. The Parcel constructor must read fields back in this same
        // order.
        dest.writeParcelable(station, 0);
    }
}
