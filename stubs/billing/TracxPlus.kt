package billing

import android.os.Bundle
import android.view.*
import android.widget.TextView
import androidx.fragment.app.Fragment

/** Stand-in for TracxPlus billing: unpaid; only a test sets [subscribed]. */
object TracxPlus { var subscribed = false }

/** Stand-in for the subscribe screen. */
class TracxPlusSubscribeFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        TextView(inflater.context).apply { text = "TracxPlus can't be bought here" }
}
