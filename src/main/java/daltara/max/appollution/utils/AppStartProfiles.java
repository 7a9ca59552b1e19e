/*
 * Classifies the current launch by comparing the version code stored in the Vaymaks prefs with the
 * build's own code, then stores the build's code for the next start.
 */
package daltara.max.appollution.utils;

import android.content.Context;
import android.content.SharedPreferences;

import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.BuildConfig;

/**
 * Tells a first start after install, a first start of a new version, and a normal start apart by
 * the version code kept in the app's prefs.
 */
public class AppStartProfiles {
    private static final String LAST_VERSION_CODE = "last_app_version_code";

    public enum AppStart {
        FIRST_TIME, FIRST_TIME_VERSION, NORMAL
    }

    public AppStart checkAppStart() {
        SharedPreferences prefs = ApplicationMy.getAppContext().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        // -1 marks a missing key. Stored 4 with build 5 gives FIRST_TIME_VERSION. Stored 5 with
        // build 5 gives NORMAL, and so does a stored code higher than the build's.
        int lastVersionCode = prefs.getInt(LAST_VERSION_CODE, -1);
        // Written right after reading, so a second call in the same run always returns NORMAL.
        prefs.edit().putInt(LAST_VERSION_CODE, BuildConfig.VERSION_CODE).apply();
        if (lastVersionCode == -1) {
            return AppStart.FIRST_TIME;
        } else if (lastVersionCode < BuildConfig.VERSION_CODE) {
            return AppStart.FIRST_TIME_VERSION;
        }
        return AppStart.NORMAL;
    }
}
