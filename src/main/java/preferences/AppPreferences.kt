package preferences

import android.content.Context
import android.content.SharedPreferences
import java.time.ZonedDateTime

object AppPreferences {
    private lateinit var prefs: SharedPreferences
    fun init(context: Context) { prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE) }
    var newsletterRemindLaterTime: ZonedDateTime?
        get() = prefs.getString("newsletterRemindLaterTime", null)?.let(ZonedDateTime::parse)
        set(value) = prefs.edit().putString("newsletterRemindLaterTime", value?.toString()).apply()
    var newsletterEnabled: Boolean
        get() = prefs.getBoolean("newsletterEnabled", false)
        set(value) = prefs.edit().putBoolean("newsletterEnabled", value).apply()
}
