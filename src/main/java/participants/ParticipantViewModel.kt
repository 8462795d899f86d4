package participants

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.*
import backend.Backend
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Participant
import util.ApiException

@HiltViewModel
class ParticipantViewModel @Inject constructor(private val backend: Backend) : ViewModel() {
    val participantLoading = MutableLiveData(false)

    fun followParticipant(context: Context, participant: Participant, onDone: () -> Unit) = viewModelScope.launch {
        participantLoading.value = true
        try {
            backend.toggleFollow(participant.id)
        } catch (e: ApiException) {
            Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
        }
        participantLoading.value = false
        onDone()
    }
}
