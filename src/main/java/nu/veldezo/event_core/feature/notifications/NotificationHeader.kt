/*
 * Two notification list section headers, each holding the string resource shown as its heading.
 */
package nu.veldezo.event_core.feature.notifications

import androidx.annotation.StringRes
import com.mylaps.eventapp.generalimilanomarathon.R

enum class NotificationHeader(@StringRes val textRes: Int){
    RECENT(R.string.notification_header_recent),
    EARLIER(R.string.notification_header_earlier),
}
