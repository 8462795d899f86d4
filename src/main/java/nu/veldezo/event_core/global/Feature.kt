/*
 * Feature switches fixed in code; PROFILE is the only one and is enabled.
 */
package nu.veldezo.event_core.global

enum class Feature(val isEnabled: Boolean) { PROFILE(true) }
