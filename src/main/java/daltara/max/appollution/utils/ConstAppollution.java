/*
 * Names the push-notification topics as an enum and turns any chosen subset of them into their
 * constant names as strings.
 */
package daltara.max.appollution.utils;

import java.util.ArrayList;
import java.util.List;

public class ConstAppollution {
    public enum NotificationTopicFCM {
        TestMax, MaxT, News, RealTimeNotifications;

        /**
         * Keeps the argument order and any duplicates, and returns an empty list when called with
         * no arguments.
         */
        public static List<String> getTopicsStringList(NotificationTopicFCM... topics) {
            List<String> topicsStringList = new ArrayList<>();
            for (NotificationTopicFCM topic : topics) {
                topicsStringList.add(topic.toString());
            }
            return topicsStringList;
        }
    }
}
