/*
 * Starts the app: App sets up AppPreferences once Hilt's onCreate has run, and MainActivity adds a
 * NavHostFragment for R.xml.nav as its whole content.
 */
package com.mylaps.eventapp.generalimilanomarathon

import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import dagger.hilt.android.*
import java.time.ZonedDateTime.now
import preferences.AppPreferences

@HiltAndroidApp(Application::class)
class App : Hilt_App() {
    override fun onCreate() = super.onCreate().also { AppPreferences.init(this) }
}

@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val host = NavHostFragment.create(R.xml.nav)
        supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        // commitNow attaches the host at once, so navController is usable here; a deep link,
        // newsletterEnabled or a remind-later time still ahead each skip the newsletter sheet,
        // while a null time lets it show.
        if (intent.data == null && !AppPreferences.newsletterEnabled && AppPreferences.newsletterRemindLaterTime?.isAfter(now()) != true) host.navController.navigate(R.id.newsletter)
    }
}
