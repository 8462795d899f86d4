/*
 * An analytics event: a name plus the properties tracked with it.
 */
package events

import tracking.AnalyticsProperties

data class AnalyticsEvent(val name: String, val properties: AnalyticsProperties)
