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
    private val participantId: String = state["participantId"]!!
    private var polling: Job? = null
    val participant = MutableLiveData<Participant>()
    val isFollowLoading = MutableLiveData(false)
    val showTracxPlusUpselling = MutableLiveData(Feature.PROFILE.isEnabled && !TracxPlus.subscribed)
    val name = participant.map { it.name }
    val address = participant.map { it.address }
    val bib = participant.map { it.bib }
    val eventName = participant.map { it.eventName }
    val distanceName = participant.map { it.distanceName }
    val startTime = participant.map { it.startTime }
    val time = participant.map { it.time }
    val distance = participant.map { it.distance }
    val pace = participant.map { it.pace }
    val speed = participant.map { it.speed }
    val rank = participant.map { it.rank }
    val badges = participant.map { it.badges }
    val progressPercentage = participant.map { it.progress }
    val mapVisible = participant.map { it.progress < 100 }
    val progressTitle = participant.map { if (it.progress < 100) "${it.progress} % done" else "Finished" }

    fun startPolling() {
        polling = viewModelScope.launch {
            while (true) {
                runCatching { backend.participant(participantId) }.onSuccess { participant.value = it }
                delay(5_000)
            }
        }
    }

    fun stopPolling() = polling?.cancel()

    fun onMapClicked() =
        analytics.tracker.track(AnalyticsEvent("participant_detail_click_map", AnalyticsProperties(participantId)))
}
