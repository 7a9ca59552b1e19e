/*
 * FirebaseAnalyticsManager sends each enum name as-is as the event name.
 */
package daltara.max.appollution.modules.analytics

class AnalyticsType {
    enum class Event {
        AppStart
    }
}
