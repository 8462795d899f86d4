/*
 * Keeps the newsletter state in private "app" SharedPreferences; init must run before any property
 * is used, or the lateinit access throws.
 */
package preferences

import android.content.*
import java.time.ZonedDateTime

object AppPreferences {
    private lateinit var prefs: SharedPreferences
    fun init(context: Context) { prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE) }
    /**
     * Stored as ISO text and parsed back; setting null removes the key.
     */
    var newsletterRemindLaterTime: ZonedDateTime?
        get() = prefs.getString("remindLater", null)?.let(ZonedDateTime::parse)
        set(value) = prefs.edit().putString("remindLater", value?.toString()).apply()
    var newsletterEnabled: Boolean
        get() = prefs.getBoolean("enabled", false)
        set(value) = prefs.edit().putBoolean("enabled", value).apply()
}
