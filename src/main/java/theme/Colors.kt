/*
 * Fragment theme colors; button icons share the white text color state list.
 */
package theme

import androidx.fragment.app.Fragment

fun Fragment.brandColor() = requireContext().getColor(android.R.color.holo_purple)
fun Fragment.buttonTextColor() = requireContext().getColorStateList(android.R.color.white)
fun Fragment.buttonIconTint() = buttonTextColor()
