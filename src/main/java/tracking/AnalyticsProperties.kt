/*
 * Properties sent with an analytics event; participantId defaults to none.
 */
package tracking

data class AnalyticsProperties(val participantId: String? = null)
