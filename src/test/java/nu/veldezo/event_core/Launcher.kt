package nu.veldezo.event_core

import android.content.Intent
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import java.time.Duration.ofSeconds
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts the app, with the deep link -Dlink=... if given, and prints the texts on screen. */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() = println(screen(System.getProperty("link")))
}

fun start(link: String? = null) =
    Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, link?.let(Uri::parse))).setup()

val ActivityController<MainActivity>.top get() = get().supportFragmentManager.fragments[0].childFragmentManager.fragments.last()

/** Runs the main looper, and lets the server stand-in answer, until [done] or a second has passed. */
fun settle(seconds: Long = 0, done: () -> Boolean = { false }) = repeat(100) {
    if (done()) return
    Thread.sleep(10)
    shadowOf(getMainLooper()).idleFor(ofSeconds(seconds))
}

/** The texts shown by the screen and the dialog on top after a start by [link]. */
fun screen(link: String? = null) = start(link).top.let { settle(); texts((it as? DialogFragment)?.dialog?.window?.decorView ?: it.view) }

fun texts(view: View?): String = when (view) {
    is ViewGroup -> view.children.map(::texts).filter { it != "" }.joinToString(", ")
    is TextView -> if (view.isShown) "${view.text}" else ""
    else -> ""
}
