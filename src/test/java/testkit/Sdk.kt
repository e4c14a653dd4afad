package testkit

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sellerex.example.ExampleGame
import com.sellerex.example.StandInServer
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The program's own start for tests: a fresh stand-in server and the example game hosting the SDK. */
class Sdk : AutoCloseable {
    val server = StandInServer.start()
    val game: ExampleGame

    init {
        ExampleGame.serverUrl = server.url
        game = Robolectric.buildActivity(ExampleGame::class.java).setup().get()
        // The SDK object outlives a test: drop what an earlier test's server gave it, and point it at this one.
        SupercellId.clearCaches()
        SupercellId.updateSharedServices()
    }

    /** present(forcedView, deeplink) as the game calls it, and the window it opens. */
    fun open(forcedView: String? = null, deeplink: String? = null): MainActivity {
        SupercellId.present(game, forcedView, deeplink)
        settle()
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(game).nextStartedActivity).setup().get().also { settle() }
    }

    override fun close() = server.stop()

    companion object {
        /** Runs the main looper while background work (network, images) comes back. */
        fun settle(times: Int = 20) = repeat(times) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }

        /** Runs the main looper until [done] holds (at most 30 s, for a slow machine). */
        fun await(done: () -> Boolean): Boolean {
            repeat(300) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return true
                Thread.sleep(100)
            }
            return false
        }

        /** The texts shown in the activity's window. */
        fun texts(activity: Activity): List<String> = ArrayList<String>().also { collect(activity.window.decorView, it) }

        private fun collect(view: View, into: MutableList<String>) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) into.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
        }

        /** The shown view whose text is [text]. */
        fun viewWithText(activity: Activity, text: String): TextView = find(activity.window.decorView, text) ?: error("no \"$text\" in ${texts(activity)}")

        private fun find(view: View, text: String): TextView? {
            if (!view.isShown) return null
            if (view is TextView && view.text.toString() == text) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
            return null
        }

        /** Clicks the shown view with that text and lets the work it starts come back. */
        fun click(activity: Activity, text: String) {
            viewWithText(activity, text).performClick()
            settle()
        }
    }
}
