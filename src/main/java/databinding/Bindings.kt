package databinding

import android.view.View
import android.widget.*
import androidx.fragment.app.FragmentContainerView
import com.google.android.material.button.MaterialButton
import kotlin.reflect.KProperty
import nu.veldezo.event_core.components.*

/** The view whose id is the property's name. */
private operator fun <T : View> View.getValue(binding: Any, property: KProperty<*>): T =
    findViewById<T>(resources.getIdentifier(property.name, "id", context.packageName))!!

class FragmentNewsletterBottomSheetBinding(root: View) {
    val container: LinearLayout by root
    val title: TextView by root
    val closeButton: View by root
    val subscribeButton: EventButton by root
    val emailInput: EditText by root

    companion object {
        fun bind(view: View) = FragmentNewsletterBottomSheetBinding(view)
    }
}

class FragmentParticipantDetailBottomSheetBinding(root: View) {
    val followButton: MaterialButton by root
    val unlockPlusButton: MaterialButton by root
    val progressCircle: ProgressCircle by root
    val badges: Badges by root
    val mapContainer: FragmentContainerView by root
    val address: TextView by root
    val name: TextView by root
    val progressTitle: TextView by root
    val time: TextView by root
    val pace: TextView by root
    val distance: TextView by root
    val bib: TextView by root
    val distanceName: TextView by root
    val speed: TextView by root
    val rank: TextView by root
    val eventName: TextView by root
    val startTime: TextView by root

    companion object {
        fun bind(view: View) = FragmentParticipantDetailBottomSheetBinding(view)
    }
}
