/*
 * Gives view models access to the injected Tracker for event tracking.
 */
package analytics

import javax.inject.Inject

class Analytics @Inject constructor(val tracker: Tracker)
