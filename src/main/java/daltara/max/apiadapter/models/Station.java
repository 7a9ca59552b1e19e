/*
 * Gson model of a station that can also be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order: id,
 * name, a presence byte followed by the location's two floats, last update, then values.
 * indexLatest and indexDataSet aren't written, so a station read back from a parcel has them null.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Station implements Parcelable {
    private Integer stationId;
    private String name;
    private Location location;
    private IndexDateEntry indexLatest;
    private IndexDataSet indexDataSet;
    /**
     * Public, so Region.getDataLatest can copy the latest reading straight in.
     */
    public String lastUpdate;
    public float[] values;

    public Station() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Station(Parcel in) {
        // readValue pairs with writeValue and keeps a null id null.
        stationId = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        // A byte of 1 means latitude and longitude follow. A byte of 0 means nothing was written,
        // and location stays null.
        if (in.readByte() != 0) {
            location = new Location(in.readFloat(), in.readFloat());
        }
        lastUpdate = in.readString();
        // createFloatArray gives back null when a null array was written.
        values = in.createFloatArray();
    }

    /**
     * Android needs this static CREATOR to rebuild stations, and arrays of them, from a parcel.
     */
    public static final Creator<Station> CREATOR = new Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel in) {
            return new Station(in);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(stationId);
        dest.writeString(name);
        dest.writeByte((byte) (location != null ? 1 : 0));
        if (location != null) {
            dest.writeFloat(location.getLatitude());
            dest.writeFloat(location.getLongitude());
        }
        dest.writeString(lastUpdate);
        dest.writeFloatArray(values);
    }

    public Integer getStationId() {
        return stationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public IndexDateEntry getIndexLatest() {
        return indexLatest;
    }

    public void setIndexLatest(IndexDateEntry indexLatest) {
        this.indexLatest = indexLatest;
    }

    public IndexDataSet getIndexDataSet() {
        return indexDataSet;
    }

    public void setIndexDataSet(IndexDataSet indexDataSet) {
        this.indexDataSet = indexDataSet;
    }
}
