/*
 * Gson model that pairs a station id with that station's worst index value and its color.
 */
package daltara.max.apiadapter.models;

/**
 * One station's index at one time; its worst index is the highest of its pollutants.
 */
public class IndexDateEntry {
    private Integer stationId;
    private WorstIndex worstIndex;

    public Integer getStationId() {
        return stationId;
    }

    public WorstIndex getWorstIndex() {
        return worstIndex;
    }

    public static class WorstIndex {
        private Float indexValue;
        private String color;

        public Float getIndexValue() {
            return indexValue;
        }

        /**
         * Float.intValue truncates toward zero, so 57.8 gives 57, and unboxing a null indexValue
         * throws NullPointerException.
         */
        public Integer getIndexValueInt() {
            return indexValue.intValue();
        }

        public String getColor() {
            return color;
        }
    }
}
