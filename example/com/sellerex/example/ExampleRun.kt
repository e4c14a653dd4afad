/*
 * A Robolectric test that starts the local server, points the game at it and builds the game
 * activity. It then runs a semicolon-separated script of SDK calls taken from the example system
 * property. After each call it pumps the main looper and opens any window activity the SDK
 * started. It then prints the visible text of that window and of the game and saves screenshots.
 * The server is stopped in a finally block even when a call throws.
 */
package com.sellerex.example

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start: runs the example game with the stand-in server under Robolectric and makes the host
 * calls given in -Dexample ("call arg arg; call ..."), e.g.
 * `mvn -B test -Dtest=ExampleRun -Dexample="requestFriends; present add-friends -"`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExampleRun {
    @Test
    fun run() {
        // The server must be running before serverUrl is set. serverUrl in turn must be set before
        // buildActivity, because the game reads it while its fields initialise.
        val server = StandInServer.start()
        try {
            ExampleGame.serverUrl = server.url
            val game = Robolectric.buildActivity(ExampleGame::class.java).setup().get()
            // A missing or blank property falls back to two calls: requestFriends, then present
            // with no arguments.
            val script = System.getProperty("example")?.takeIf { it.isNotBlank() } ?: "requestFriends; present - -"
            // For example, "present add-friends -" becomes [present, add-friends, -]. An empty
            // segment, such as the one after a trailing ";", becomes [""] and is filtered out.
            for (call in script.split(';').map { it.trim().split(Regex("\\s+")) }.filter { it[0].isNotEmpty() }) {
                println("[example] ${call.joinToString(" ")}")
                // Returns null for a missing argument or "-". For example, "present - -" passes
                // null twice. handleNotification and accountBound throw when their argument is
                // null; setNotificationsAllowed turns it into false.
                val arg = { i: Int -> call.getOrNull(i)?.takeIf { it != "-" } }
                // An unknown call name throws and fails the test.
                when (call[0]) {
                    "requestFriends" -> SupercellId.requestFriends()
                    "preload" -> SupercellId.preload()
                    "requestImageDataForAvatarString" -> SupercellId.requestImageDataForAvatarString(arg(1))
                    "handleNotification" -> SupercellId.handleNotification(game, arg(1)!!)
                    "setNotificationsAllowed" -> SupercellId.setNotificationsAllowed(game, arg(1).toBoolean())
                    "showMuteInvites" -> SupercellId.showMuteInvites(game)
                    "dismiss" -> SupercellId.dismiss()
                    "closeNotifications" -> SupercellId.closeNotifications()
                    "closeAllWindows" -> SupercellId.closeAllWindows()
                    "present" -> SupercellId.present(game, arg(1), arg(2))
                    "accounts" -> println("[example] " + SupercellId.accounts.joinToString { "${it.supercellId} ${it.email ?: it.phone}" })
                    "ingameFriends" -> println("[example] " + SupercellId.ingameFriends.joinToString { "${it.supercellId} ${it.username}" })
                    "accountBound" -> SupercellId.accountBound(arg(1)!!)
                    "accountAlreadyBound" -> SupercellId.accountAlreadyBound()
                    "accountBindingFailed" -> SupercellId.accountBindingFailed()
                    "clearCaches" -> SupercellId.clearCaches()
                    "clearImageAssetsFromMemoryCache" -> SupercellId.clearImageAssetsFromMemoryCache()
                    "clearAssetsFromDisk" -> SupercellId.clearAssetsFromDisk()
                    "clearAssetsFromMemoryCache" -> SupercellId.clearAssetsFromMemoryCache()
                    "reloadAssetsToMemoryCache" -> SupercellId.reloadAssetsToMemoryCache()
                    "clearRemoteConfiguration" -> SupercellId.clearRemoteConfiguration()
                    else -> error("unknown host call ${call[0]}")
                }
                // Settling after every call lets each call's background results reach the main
                // thread before the screens are read.
                settle()
                // The check is case-sensitive. It matches clearAssetsFromDisk,
                // clearImageAssetsFromMemoryCache and the other names containing "Asset", plus
                // clearCaches.
                if (call[0].contains("Asset") || call[0] == "clearCaches") {
                    val services = SupercellId.sharedServices
                    val images = services.imageLoader
                    // Compares the image ids that still have a cached image with all ids the
                    // loader keeps.
                    println("[example] images in memory ${images.ids.filter { images.imageCache[it] != null }}, names kept ${images.ids}, friends loaded ${services.friends.value != null}")
                }
                // nextStartedActivity removes the intent it returns, so each started window is
                // built and shown only once.
                shadowOf(game).nextStartedActivity?.let { intent ->
                    val window = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
                    settle()
                    // The screenshot name comes from the first argument, so "present - -" gives
                    // window-default.
                    show(window, "window-" + (arg(1) ?: "default"))
                }
                // The game screen is printed after every call, whether or not a window opened.
                show(game, "game")
            }
        } finally {
            server.stop()
        }
    }

    /** Runs the main looper while the background work (network, images) comes back. */
    private fun settle() {
        // Runs 30 rounds of 100 ms, about three seconds per call. idle runs the tasks queued on
        // the main looper, and the sleep gives background threads time to post theirs.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
    }

    /** Prints the texts on screen and saves a PNG of the activity's window in target/example/. */
    private fun show(activity: Activity, name: String) {
        val root = activity.window.decorView
        val texts = ArrayList<String>()
        fun collect(view: View) {
            // A view that is not shown is skipped together with all of its children.
            if (!view.isShown) return
            // Newlines are flattened so each screen prints on one line.
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString().replace('\n', ' '))
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(root)
        // When no text is visible, nothing is printed and no PNG is saved.
        if (texts.isEmpty()) return
        println("[screen $name] " + texts.joinToString(" | "))
        // A root that has not been laid out has zero size, so no bitmap is drawn.
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The path is relative to the working directory, and a later screen with the same name
            // overwrites the file.
            val file = File("target/example/$name.png").apply { parentFile.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("[screen $name] saved ${file.path}")
        }
    }
}
