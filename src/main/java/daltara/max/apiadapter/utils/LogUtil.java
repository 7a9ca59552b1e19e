/*
 * Sends every message to Android's error log under one fixed tag.
 */
package daltara.max.apiadapter.utils;

import android.util.Log;

public class LogUtil {
    protected static final String TAG = "Appollution";

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
