// Stand-in for Firebase Cloud Messaging (needs Google's servers): keeps the set of subscribed topics.
package com.google.firebase.messaging;

import java.util.Set;
import java.util.TreeSet;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    public final Set<String> subscribedTopics = new TreeSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * Accepts any topic name; the real call rejects invalid ones.
     */
    public synchronized void subscribeToTopic(String topic) {
        subscribedTopics.add(topic);
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        subscribedTopics.remove(topic);
    }
}
