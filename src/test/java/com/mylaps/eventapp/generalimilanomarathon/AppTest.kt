/*
 * Robolectric tests launch MainActivity, optionally with a deep-link URI, then check the top
 * fragment, the visible text of its window, the Analytics log and the data held by Backend. screen
 * chains start, top and settle to read that text, and Launcher prints the screen for a link given
 * as a system property.
 */
package com.mylaps.eventapp.generalimilanomarathon

import android.os.Looper.getMainLooper
import androidx.fragment.app.DialogFragment
import nu.veldezo.event_core.feature.newsletter.NewsletterBottomSheetFragment as Newsletter
import nu.veldezo.event_core.feature.participant_detail.ParticipantDetailBottomSheetFragment as Detail
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import preferences.AppPreferences

fun start(link: String? = null) = Robolectric.buildActivity(MainActivity::class.java, link?.let { android.content.Intent.parseUri(it, 0) }).setup()

/**
 * The activity's first fragment is the NavHostFragment added by MainActivity, and its last child
 * is the destination on top.
 */
val org.robolectric.android.controller.ActivityController<MainActivity>.top get() = get().supportFragmentManager.fragments[0].childFragmentManager.fragments.last()

/**
 * Fifty rounds of sleep and looper idling let work on Dispatchers.IO finish and post back;
 * settle(1) advances the clock by 50 seconds, enough for about ten five-second polls.
 */
fun settle(seconds: Long = 0) = repeat(50) { Thread.sleep(10); shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds)) }

fun screen(link: String? = null) =
    start(link).top.let { settle(); shadowOf(((it as? DialogFragment)?.dialog?.window ?: it.requireActivity().window).decorView).innerText() }

@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() = println(screen(System.getProperty("link")))
}

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * The tracker logs the name, a space and the properties, so the trailing space makes the match
     * exact to one event name.
     */
    private fun tracked(event: String) = org.robolectric.shadows.ShadowLog.getLogsForTag("Analytics").any { it.msg.startsWith("$event ") }

    private fun detail(id: String) = (start("event://participant/$id").top as Detail).also { settle() }

    @Test
    fun newsletterOpensWhenDue() {
        assertEquals("Close Get the race news first Subscribe", screen())
        assertTrue(tracked("newsletter_popupview") && screen() == "")
        assertEquals("Close Sign up for the newsletter Subscribe", screen("event://newsletter?fromProfile=true"))
    }

    @Test
    fun closeStopsNewsletter() {
        (start().top as Newsletter).binding.closeButton.performClick()
        // With the reminder cleared, only newsletterEnabled can keep the sheet away, so closing
        // must have set it.
        AppPreferences.newsletterRemindLaterTime = null
        assertEquals("", screen())
    }

    @Test
    fun subscribe() {
        val sheet = start().top as Newsletter
        val (button, email) = sheet.binding.run { subscribeButton to emailInput }
        button.performClick()
        assertTrue(email.hasFocus())
        button.performClick()
        settle()
        assertEquals("Not an e-mail address", email.error)
        email.setText("a@b.it")
        repeat(2) { button.performClick() }
        settle()
        assertFalse(sheet.isAdded)
    }

    @Test
    fun notificationHeader() = assertEquals("Recent", RuntimeEnvironment.getApplication().getString(
        nu.veldezo.event_core.feature.notifications.NotificationHeader.RECENT.textRes))

    @Test
    fun participantSheet() {
        assertEquals("Anna Milan Milano 42K 7 9:00 Finished 3:12 42 km 4:34 13 km/h 18 Finisher Follow Unlock TracxPlus", screen("event://participant/1"))
        assertTrue(tracked("participant_detail_view"))
        billing.TracxPlus.subscribed = true
        assertTrue(screen("event://participant/2").endsWith("Finisher"))
        billing.TracxPlus.subscribed = false
    }

    @Test
    fun pollsWhileResumed() {
        val activity = start("event://participant/1")
        val sheet = activity.top as Detail
        val participants = sheet.viewModel.backend.participants
        // Edits go straight into the Backend singleton; polls pick up rank 17, but after pause the
        // change to 16 must not reach the view.
        participants["1"] = participants["1"]!!.copy(rank = "17")
        settle(1)
        activity.pause()
        participants["1"] = participants["1"]!!.copy(rank = "16")
        settle(1)
        assertEquals("17", sheet.binding.rank.text)
    }

    @Test
    fun follow() {
        val sheet = detail("1")
        sheet.binding.followButton.performClick()
        settle()
        assertTrue(tracked("participant_detail_click_follow") && sheet.binding.followButton.isEnabled)
        // toggleFollow turns participant 1's NOT_FOLLOWING into FOLLOWING.
        assertEquals("FOLLOWING", "${sheet.viewModel.backend.participants["1"]!!.followStatus}")
    }

    @Test
    fun unlockPlus() {
        val sheet = detail("1")
        val navController = androidx.navigation.fragment.NavHostFragment.findNavController(sheet)
        sheet.binding.unlockPlusButton.performClick()
        assertTrue(tracked("participant_detail_click_unlock_plus") && navController.currentDestination!!.id == R.id.tracxPlusSubscribe)
    }

    @Test
    fun mapTap() {
        val sheet = detail("2")
        sheet.binding.mapContainer.getFragment<com.google.android.gms.maps.SupportMapFragment>().requireView().performClick()
        // The stub map returns itself at once and passes view clicks on to the map click listener.
        assertTrue(sheet.map != null && tracked("participant_detail_click_map"))
    }
}
