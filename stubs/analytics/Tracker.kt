package analytics

import android.util.Log
import events.AnalyticsEvent
import javax.inject.Inject

/** Stand-in for the analytics service: logs each event. */
class Tracker @Inject constructor() {
    fun track(event: AnalyticsEvent) = Log.i("Analytics", "${event.name} ${event.properties}")
}
