/*
 * Participant detail sheet: the arguments carry a participantId, and ParticipantDetailViewModel
 * reads the same key from SavedStateHandle. Between startPolling and stopPolling it fetches that
 * participant from Backend every five seconds, and it derives one LiveData per displayed field by
 * mapping participant. Map clicks are tracked together with the participant id.
 */
package participantdetail

import analytics.Analytics
import android.os.Bundle
import androidx.lifecycle.*
import androidx.navigation.NavArgs
import backend.Backend
import billing.TracxPlus
import dagger.hilt.android.lifecycle.HiltViewModel
import events.AnalyticsEvent
import javax.inject.Inject
import kotlinx.coroutines.*
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.global.Feature
import tracking.AnalyticsProperties

data class ParticipantDetailBottomSheetFragmentArgs(val participantId: String) : NavArgs {
    companion object {
        @JvmStatic fun fromBundle(bundle: Bundle) = ParticipantDetailBottomSheetFragmentArgs(bundle.getString("participantId")!!)
    }
}

@HiltViewModel
class ParticipantDetailViewModel @Inject constructor(val analytics: Analytics, val backend: Backend, state: SavedStateHandle) :
    ViewModel() {
    /**
     * Throws during construction when the navigation arguments lack participantId.
     */
    private val participantId: String = state["participantId"]!!
    private var polling: Job? = null
    val participant = MutableLiveData<Participant>()
    val isFollowLoading = MutableLiveData(false)
    /**
     * Evaluated once, so a TracxPlus subscription bought later does not change this value.
     */
    val showTracxPlusUpselling = MutableLiveData(Feature.PROFILE.isEnabled && !TracxPlus.subscribed)
    val name = of { it.name }
    val address = of { it.address }
    val bib = of { it.bib }
    val eventName = of { it.eventName }
    val distanceName = of { it.distanceName }
    val startTime = of { it.startTime }
    val time = of { it.time }
    val distance = of { it.distance }
    val pace = of { it.pace }
    val speed = of { it.speed }
    val rank = of { it.rank }
    val badges = of { it.badges }
    val progressPercentage = of { it.progress }
    val mapVisible = of { it.progress < 100 }
    val progressTitle = of { if (it.progress < 100) "${it.progress} % done" else "Finished" }

    /**
     * Mapped values follow participant, so they emit nothing until the first successful fetch, and
     * they update only while observed.
     */
    private fun <T> of(value: (Participant) -> T) = participant.map(value)

    fun startPolling() {
        polling = viewModelScope.launch {
            while (true) {
                // A failed fetch keeps the last participant and is retried on the next round; the
                // loop ends only when the job or viewModelScope is cancelled.
                runCatching { backend.participant(participantId) }.onSuccess { participant.value = it }
                delay(5_000)
            }
        }
    }

    fun stopPolling() = polling?.cancel()

    fun onMapClicked() =
        analytics.tracker.track(AnalyticsEvent("participant_detail_click_map", AnalyticsProperties(participantId)))
}
