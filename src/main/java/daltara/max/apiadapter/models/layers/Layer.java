/*
 * Gson model of a layer whose properties carry a forecast URL and a list of station entries as
 * strings; any part missing from the JSON stays null.
 */
package daltara.max.apiadapter.models.layers;

import java.util.List;

/**
 * A map layer; a forecast layer names its RSS feed and the stations to show of it.
 */
public class Layer {
    private Properties properties;

    public Properties getProperties() {
        return properties;
    }

    public static class Properties {
        private String urlForecast;
        private List<String> stations;

        public String getUrlForecast() {
            return urlForecast;
        }

        public List<String> getStations() {
            return stations;
        }
    }
}
