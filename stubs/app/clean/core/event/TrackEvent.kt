/*
 * Part of the analytics stand-in (see stats.event.core.EventTracker): one event, its name and value.
 */
package app.clean.core.event

class TrackEvent(val name: String, val value: String)
