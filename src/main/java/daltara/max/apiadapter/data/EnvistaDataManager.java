/*
 * Lazily creates one shared instance and keeps whichever context was passed to setContext last,
 * replacing any earlier one.
 */
package daltara.max.apiadapter.data;

import android.content.Context;

/**
 * Holds the application context for the API library's data.
 */
public class EnvistaDataManager {
    private static EnvistaDataManager instance;
    private Context context;

    /**
     * Synchronized, so two threads calling at once can't both see null and each create an
     * instance.
     */
    public static synchronized EnvistaDataManager getInstance() {
        if (instance == null) {
            instance = new EnvistaDataManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
