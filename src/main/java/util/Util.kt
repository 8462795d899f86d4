/*
 * Fragment and LiveData helpers: a binding built from the fragment's view on each read, one-shot
 * Event delivery, and an API error carrying its HTTP code.
 */
package util

import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.*
import kotlin.properties.ReadOnlyProperty

fun <T> Fragment.viewBinding(bind: (View) -> T) = ReadOnlyProperty<Fragment, T> { fragment, _ -> bind(fragment.requireView()) }

class Event<T>(private val content: T) {
    private var handled = false
    /**
     * The first take returns the content and later calls return null, so redelivery to an observer
     * handles nothing twice.
     */
    fun take() = if (handled) null else content.also { handled = true }
}

fun <T> LiveData<Event<T>>.observeEvent(owner: LifecycleOwner, onEvent: (T) -> Unit) = observe(owner) { it.take()?.let(onEvent) }

class ApiException(val httpCode: Int, message: String) : Exception(message) {
    fun setError(field: EditText) = field.setError(message)
}
