/*
 * Newsletter sign-up: the sheet's arguments read fromProfile from a Bundle, defaulting to false,
 * and NewsletterViewModel sends an e-mail to Backend.subscribe while exposing loading state, a
 * one-shot success Event and any ApiException through LiveData.
 */
package newsletter

import analytics.Analytics
import android.os.Bundle
import androidx.lifecycle.*
import androidx.navigation.NavArgs
import backend.Backend
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import util.ApiException
import util.Event

data class NewsletterBottomSheetFragmentArgs(val fromProfile: Boolean = false) : NavArgs {
    companion object {
        @JvmStatic fun fromBundle(bundle: Bundle) = NewsletterBottomSheetFragmentArgs(bundle.getBoolean("fromProfile"))
    }
}

@HiltViewModel
class NewsletterViewModel @Inject constructor(val analytics: Analytics, private val backend: Backend) : ViewModel() {
    val isLoading = MutableLiveData(false)
    val subscribed = MutableLiveData<Event<Unit>>()
    val error = MutableLiveData<ApiException>()

    fun subscribeToNewsletter(email: CharSequence?) = viewModelScope.launch {
        isLoading.value = true
        // Only ApiException failures reach error, and other failures leave no trace; success is
        // wrapped in an Event so that an observer acts on it once.
        runCatching { backend.subscribe(email.toString()) }.onSuccess { subscribed.value = Event(Unit) }
            .onFailure { if (it is ApiException) error.value = it }
        isLoading.value = false
    }
}
