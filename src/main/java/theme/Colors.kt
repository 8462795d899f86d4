package theme

import androidx.fragment.app.Fragment
import com.mylaps.eventapp.generalimilanomarathon.R

fun Fragment.brandColor() = requireContext().getColor(R.color.brand)
fun Fragment.buttonTextColor() = requireContext().getColorStateList(R.color.on_brand)
fun Fragment.buttonIconTint() = buttonTextColor()
