// Stand-in for Firebase Analytics (needs Google's servers): keeps the names of the logged events.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public final List<String> loggedEvents = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Only the event name is recorded; params are dropped and nothing is sent.
     */
    public void logEvent(String name, Bundle params) {
        loggedEvents.add(name);
    }
}
