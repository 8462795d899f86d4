package nu.veldezo.event_core

import billing.TracxPlus
import com.google.android.gms.maps.SupportMapFragment
import java.time.ZonedDateTime.now
import nu.veldezo.event_core.components.EventButton.EndIconState.Loading
import nu.veldezo.event_core.data.model.FollowStatus.FOLLOWING
import nu.veldezo.event_core.feature.newsletter.NewsletterBottomSheetFragment as Newsletter
import nu.veldezo.event_core.feature.notifications.NotificationHeader.RECENT
import nu.veldezo.event_core.feature.participant_detail.ParticipantDetailBottomSheetFragment as Detail
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import preferences.AppPreferences

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private fun tracked(event: String) = ShadowLog.getLogsForTag("Analytics").any { it.msg.startsWith("$event ") }

    @Test
    fun newsletterOpensWhenDue() {
        assertEquals("Close, Get the race news first, Subscribe", screen())
        assertTrue(tracked("newsletter_popupview") && AppPreferences.newsletterRemindLaterTime!! > now().plusHours(23))
        assertEquals("", screen())
        assertEquals("Close, Sign up for the newsletter, Subscribe", screen("event://newsletter?fromProfile=true"))
    }

    @Test
    fun closeStopsNewsletter() {
        val activity = start()
        (activity.top as Newsletter).binding.closeButton.performClick()
        settle()
        AppPreferences.newsletterRemindLaterTime = null
        assertEquals("", texts(activity.top.view) + screen())
    }

    @Test
    fun subscribe() {
        val activity = start()
        val sheet = activity.top as Newsletter
        val (button, email) = sheet.binding.run { subscribeButton to emailInput }
        button.performClick()
        assertTrue(email.hasFocus())
        button.performClick()
        settle { email.error != null }
        assertEquals("Not an e-mail address", email.error)
        email.setText("runner@example.com")
        button.performClick()
        synchronized(sheet.viewModel.backend) { // holds the server stand-in's answer back
            button.performClick()
            assertEquals(Loading, button.endIconState)
        }
        settle { !sheet.isAdded }
        assertFalse(sheet.isAdded || AppPreferences.newsletterEnabled)
        AppPreferences.newsletterRemindLaterTime = null
        val again = start().top as Newsletter
        again.binding.emailInput.setText("runner@example.com")
        again.binding.subscribeButton.run { performClick(); performClick() }
        settle { !again.isAdded }
        assertTrue(!again.isAdded && AppPreferences.newsletterEnabled)
    }

    @Test
    fun notificationHeader() = assertEquals("Recent", RuntimeEnvironment.getApplication().getString(RECENT.textRes))

    @Test
    fun participantSheet() {
        assertEquals(
            "Anna Rossi, Milano, Milano Marathon, Marathon, 1024, 09:00, Finished, 3:12:45, 42.2 km, 4:34 /km, 13.1 km/h, 118, Finisher, Follow, Unlock TracxPlus",
            screen("event://participant/1"),
        )
        assertTrue(tracked("participant_detail_view"))
        TracxPlus.subscribed = true
        assertEquals("Marco Bianchi, Milano Marathon, Marathon, 1024, 09:00, 36 % done, 3:12:45, 42.2 km, 4:34 /km, 13.1 km/h, 118", screen("event://participant/2"))
        TracxPlus.subscribed = false
    }

    @Test
    fun pollsWhileResumed() {
        val activity = start("event://participant/1")
        val sheet = activity.top as Detail
        val participants = sheet.viewModel.backend.participants
        participants["1"] = participants["1"]!!.copy(rank = "117")
        settle(5) { sheet.binding.rank.text == "117" }
        activity.pause()
        participants["1"] = participants["1"]!!.copy(rank = "116")
        settle(5)
        assertEquals("117", sheet.binding.rank.text)
    }

    @Test
    fun follow() {
        val sheet = start("event://participant/1").top as Detail
        val button = sheet.binding.followButton
        settle { sheet.viewModel.participant.value != null }
        synchronized(sheet.viewModel.backend) {
            button.performClick()
            assertFalse(button.isEnabled)
        }
        settle { button.isEnabled }
        assertTrue(tracked("participant_detail_click_follow") && button.isEnabled)
        assertEquals(FOLLOWING, sheet.viewModel.backend.participants["1"]!!.followStatus)
    }

    @Test
    fun unlockPlus() {
        val activity = start("event://participant/1")
        (activity.top as Detail).binding.unlockPlusButton.performClick()
        settle()
        assertTrue(tracked("participant_detail_click_unlock_plus"))
        assertEquals("TracxPlus can't be bought here", texts(activity.top.view))
    }

    @Test
    fun mapTap() {
        val sheet = start("event://participant/2").top as Detail
        assertTrue(sheet.map!!.style!!.json.contains("labels.icon"))
        sheet.binding.mapContainer.getFragment<SupportMapFragment>().requireView().performClick()
        assertTrue(tracked("participant_detail_click_map"))
    }
}
