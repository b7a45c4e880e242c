/*
 * Stand-in for the app's analytics service (not to be had here): sends nothing anywhere and writes
 * each event to the Android log.
 */
package stats.event.core

import android.util.Log
import app.clean.core.event.TrackEvent

class EventTracker private constructor() {
    /** The event the service would report when nothing else is reported. */
    fun setDefaultEvent(event: TrackEvent) {
        Log.i(TAG, "default event ${event.name}=${event.value}")
    }

    fun logEvent(event: TrackEvent) {
        Log.i(TAG, "event ${event.name}=${event.value}")
    }

    companion object {
        private const val TAG = "EventTracker"
        private val instance = EventTracker()

        fun getInstance() = instance
    }
}
