/*
 * Holds one analytics instance for the app. Until initialize runs, logEvent does nothing because
 * of the safe call. Events are sent without parameters.
 */
package daltara.max.appollution.modules.analytics

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseAnalyticsManager {
    private var firebaseAnalytics: FirebaseAnalytics? = null

    fun initialize(context: Context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    fun logEvent(event: AnalyticsType.Event) {
        firebaseAnalytics?.logEvent(event.name, null)
    }
}
