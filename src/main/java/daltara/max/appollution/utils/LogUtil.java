/*
 * Adds a debug-level log call to the parent logger, using the parent's TAG.
 */
package daltara.max.appollution.utils;

import android.util.Log;

public class LogUtil extends daltara.max.apiadapter.utils.LogUtil {
    public static void d(String message) {
        Log.d(TAG, message);
    }
}
