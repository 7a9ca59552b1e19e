/*
 * Gson fills the list from the response's data array, and it stays null if that key is absent.
 */
package daltara.max.apiadapter.models;

import java.util.List;

public class IndexDataSet {
    private List<IndexDateEntry> data;

    public List<IndexDateEntry> getIndexDateEntryList() {
        return data;
    }
}
