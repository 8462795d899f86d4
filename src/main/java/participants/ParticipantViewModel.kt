/*
 * Toggles following for a participant through Backend and shows participantLoading while the
 * request runs.
 */
package participants

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.*
import backend.Backend
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Participant

@HiltViewModel
class ParticipantViewModel @Inject constructor(private val backend: Backend) : ViewModel() {
    val participantLoading = MutableLiveData(false)

    fun followParticipant(context: Context, participant: Participant, onDone: () -> Unit) = viewModelScope.launch {
        participantLoading.value = true
        // A failure shows as a short toast with its message; onDone and the reset of loading run
        // after both success and failure.
        runCatching { backend.toggleFollow(participant.id) }.onFailure { Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show() }
        participantLoading.value = false
        onDone()
    }
}
