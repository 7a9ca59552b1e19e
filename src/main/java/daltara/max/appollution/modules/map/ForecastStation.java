/*
 * Plain holder for a forecast station's title, coordinates and values.
 */
package daltara.max.appollution.modules.map;

class ForecastStation {
    public String title;
    public float latitude;
    public float longitude;
    public float value;
    public float []values;

}
