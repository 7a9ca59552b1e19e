/*
 * Holds a point as two floats, and toString joins them with a comma and no space: latitude 1.5 and
 * longitude 2.25 give 1.5,2.25.
 */
package daltara.max.apiadapter.models;

public class Location {
    private float latitude;
    private float longitude;

    public Location(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
