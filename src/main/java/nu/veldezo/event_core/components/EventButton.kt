/*
 * Material views: EventButton swaps its icon for a circular progress spinner while loading,
 * ProgressCircle exposes indicator color and progress under its own names, and Badges rebuilds its
 * chips from strings.
 */
package nu.veldezo.event_core.components

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.*
import com.google.android.material.progressindicator.*

class EventButton(context: Context, attrs: AttributeSet?) : MaterialButton(context, attrs) {
    enum class EndIconState { None, Loading }

    var show = false
    var endIconState = EndIconState.None
        set(value) {
            field = value
            // Each switch to Loading builds a fresh indeterminate drawable, and None clears the
            // icon.
            icon = if (value == EndIconState.None) null
            else IndeterminateDrawable.createCircularDrawable(context, CircularProgressIndicatorSpec(context, null))
        }
}

class ProgressCircle(context: Context, attrs: AttributeSet?) : CircularProgressIndicator(context, attrs) {
    var finishedStrokeColor = 0
        set(value) = setIndicatorColor(value).also { field = value }
    var finishedPercentage by ::progress
}

class Badges(context: Context, attrs: AttributeSet?) : ChipGroup(context, attrs) {
    fun submitList(badges: List<String>) {
        // Clearing first makes each call replace the chips rather than append to them.
        removeAllViews()
        badges.forEach { addView(Chip(context).apply { text = it }) }
    }
}
