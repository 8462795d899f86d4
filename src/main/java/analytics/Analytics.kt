package analytics

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class Analytics @Inject constructor(val tracker: Tracker)
