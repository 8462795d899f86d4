/*
 * A participant's results as preformatted text, plus progress in percent, badges and an optional
 * follow status.
 */
package nu.veldezo.event_core.data.model

data class Participant(
    val id: String, val name: String, val address: String?, val bib: String, val eventName: String,
    val distanceName: String, val startTime: String, val time: String, val distance: String, val pace: String,
    val speed: String, val rank: String, val progress: Int, val badges: List<String>, val followStatus: FollowStatus?,
)

enum class FollowStatus { FOLLOWING, NOT_FOLLOWING }
