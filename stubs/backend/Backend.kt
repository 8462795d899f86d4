/*
 * Keeps participants and newsletter subscribers in memory; each request runs on Dispatchers.IO
 * while holding this instance's lock, and failures are thrown as ApiException with a status code.
 */
package backend

import android.util.Patterns.EMAIL_ADDRESS
import javax.inject.*
import kotlinx.coroutines.*
import nu.veldezo.event_core.data.model.FollowStatus.*
import nu.veldezo.event_core.data.model.Participant
import util.ApiException

/** Stand-in for the results and newsletter server: in memory, answering off the main thread. */
@Singleton
class Backend @Inject constructor() {
    private val anna = Participant("1", "Anna", "Milan", "7", "Milano", "42K", "9:00", "3:12", "42 km", "4:34", "13 km/h", "18",
        100, listOf("Finisher"), NOT_FOLLOWING)
    val participants = mutableMapOf("1" to anna,
        "2" to anna.copy(id = "2", name = "Marco", address = null, progress = 36, followStatus = null))
    private val subscribers = mutableSetOf<String>()

    suspend fun participant(id: String) = call { participants[id] ?: throw ApiException(404, "No participant $id") }

    suspend fun toggleFollow(id: String) = call {
        participants.computeIfPresent(id) { _, it -> it.copy(followStatus = if (it.followStatus == FOLLOWING) NOT_FOLLOWING else FOLLOWING) }
    }

    suspend fun subscribe(email: String) = call {
        if (!EMAIL_ADDRESS.matcher(email).matches()) throw ApiException(400, "Not an e-mail address")
        if (!subscribers.add(email)) throw ApiException(409, "Subscribed already")
    }

    private suspend fun <T> call(request: () -> T) = withContext(Dispatchers.IO) { synchronized(this@Backend, request) }
}
