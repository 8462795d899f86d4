package nu.veldezo.event_core

import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.mylaps.eventapp.generalimilanomarathon.R
import dagger.hilt.android.*
import java.time.ZonedDateTime.now
import preferences.AppPreferences

@HiltAndroidApp(Application::class)
class App : Hilt_App() {
    override fun onCreate() = super.onCreate().also { AppPreferences.init(this) }
}

@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity(R.layout.activity_main) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null && intent.data == null && !AppPreferences.newsletterEnabled &&
            AppPreferences.newsletterRemindLaterTime?.isAfter(now()) != true
        ) (supportFragmentManager.fragments[0] as NavHostFragment).navController.navigate(R.id.newsletter)
    }
}
