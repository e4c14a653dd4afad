/*
 * Checks the friends parts of the SDK window against the test server and the example game: the
 * home list, add-friends, accepting and declining requests, and removing a friend. The fixture
 * players are reached through their bearer tokens. post sends form-encoded API calls as any of
 * them, either to set up server state before the window opens or to read token-alice's lists
 * afterwards and confirm that a click reached the server. The view helpers search the activity
 * window by text or id. Dialogs are searched in their own window, because they are not children of
 * the activity's decor view.
 */
package app.ui.messages

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.sellerex.id.IdAccount
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testkit.Sdk
import java.net.URL
import javax.net.ssl.HttpsURLConnection

@RunWith(RobolectricTestRunner::class)
class FriendsTest {
    /** One API call to the stand-in server as the player with that token. */
    private fun post(sdk: Sdk, path: String, token: String, form: String = ""): String =
        (URL(sdk.server.url + path).openConnection() as HttpsURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Authorization", "Bearer $token")
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            // The body has to be written before the reply is read, because reading the reply
            // completes the request.
            outputStream.use { it.write(form.toByteArray()) }
            inputStream.bufferedReader().readText()
        }

    /**
     * Each call fetches fresh lists, so an assertion sees the server state after the latest click.
     */
    private fun aliceLists(sdk: Sdk) = post(sdk, "/api/friends.list", "token-alice")

    private fun clickId(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        Sdk.settle()
    }

    /**
     * Returns null when the view is hidden, so a count assertion fails instead of reading a label
     * that isn't on screen.
     */
    private fun shownText(activity: Activity, id: Int) = activity.findViewById<TextView>(id).takeIf { it.isShown }?.text?.toString()

    /** The open dialog with that tag (dialogs have their own window). */
    private fun dialog(activity: Activity, tag: String) = (activity as FragmentActivity).supportFragmentManager.findFragmentByTag(tag) as? DialogFragment

    /**
     * Depth-first search for the first TextView with exactly this text. Unlike Sdk's lookup it
     * skips the isShown check, so it also searches inside a dialog's decor view.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    @Test
    @Config(qualifiers = "h1200dp") // room for the pending section under the friends
    fun homeShowsOwnHeadOverFriendsPlayingFirstThenPending() = Sdk().use { sdk ->
        post(sdk, "/api/friends.createRequest", "token-bob", "scids=%5B%2215-BEEF%22%5D")
        sdk.game.currentAccount = IdAccount("13-C0FFEE", "token-bob", "bob@example.com")
        val home = sdk.open()
        val texts = Sdk.texts(home)
        assertNotNull((home.findViewById<ImageView>(R.id.homeAvatarView)).drawable)
        assertEquals("Bob", shownText(home, R.id.homeNameLabel))
        // The code label must show the compact form of the account id that the encoder produces.
        assertEquals(app.account.ScidEncoder.INSTANCE.toCompactId("13-C0FFEE"), shownText(home, R.id.homeCodeLabel))
        // Carol plays Kart Rush: she comes before Alice; Dan is a sent request under its header.
        val order = listOf("Carol", "Alice", "Sent requests", "Dan").map { texts.lastIndexOf(it) }
        assertTrue(texts.toString(), order.all { it >= 0 } && order == order.sorted())
        assertTrue(texts.toString(), texts.any { it.startsWith("Playing") && it.endsWith("Kart Rush") })
        // The text right after Dan's name must be the status line of that request.
        assertEquals(texts.toString(), "Friend request sent", texts[texts.lastIndexOf("Dan") + 1])
    }

    @Test
    fun anAccountWithoutFriendsGetsTheEmptyRow() = Sdk().use { sdk ->
        sdk.game.currentAccount = IdAccount("15-BEEF", "token-dan", "dan@example.com")
        val texts = Sdk.texts(sdk.open())
        assertTrue(texts.toString(), "No friends yet. Add your friends from the game!" in texts)
        assertFalse(texts.toString(), "Sent requests" in texts)
    }

    @Test
    fun addFriendsSendsARequestToAnIngameFriend() = Sdk().use { sdk ->
        val screen = sdk.open("add-friends")
        val texts = Sdk.texts(screen)
        // Dan, who is in the game but not a friend, is offered; Bob, already a friend, is not.
        assertTrue(texts.toString(), "Dan" in texts && "Bob" !in texts)
        Sdk.click(screen, "Add")
        assertTrue(Sdk.texts(screen).toString(), "Sent" in Sdk.texts(screen))
        // The regex requires 15-BEEF inside the sentRequests array, matching only up to the
        // array's closing bracket.
        assertTrue(aliceLists(sdk), Regex("\"sentRequests\":\\[[^]]*15-BEEF").containsMatchIn(aliceLists(sdk)))
    }

    @Test
    fun acceptingCarolsRequestMakesHerAFriendAndClearsTheGamesBadge() = Sdk().use { sdk ->
        val home = sdk.open()
        assertEquals("1", shownText(home, R.id.addFriendsButtonNotification)) // Dan: in game, not a friend
        assertEquals("1", shownText(home, R.id.homeFriendRequestsBadge))
        // The same single request reaches the game as its notification badge.
        assertEquals(1, sdk.game.badge)
        Sdk.click(home, "Requests")
        assertTrue(Sdk.texts(home).toString(), "Carol" in Sdk.texts(home))
        clickId(home, R.id.acceptButton)
        assertTrue(Sdk.texts(home).toString(), "Carol" !in Sdk.texts(home) && "No new messages" in Sdk.texts(home))
        // Accepting must make the server list 14-D00D among the friends, and the game's badge must
        // drop to 0.
        assertTrue(aliceLists(sdk), Regex("\"friends\":\\[[^]]*14-D00D").containsMatchIn(aliceLists(sdk)))
        assertEquals(sdk.game.calls.toString(), 0, sdk.game.badge)
    }

    @Test
    fun decliningCarolsRequestTakesItAway() = Sdk().use { sdk ->
        val home = sdk.open()
        Sdk.click(home, "Requests")
        clickId(home, R.id.declineButton)
        assertTrue(Sdk.texts(home).toString(), "Carol" !in Sdk.texts(home) && "No new messages" in Sdk.texts(home))
        // Declining must leave the server's received list empty.
        assertTrue(aliceLists(sdk), "\"receivedRequests\":[]" in aliceLists(sdk))
    }

    @Test
    fun aFailedAcceptPutsTheRowBackAndShowsTheError() = Sdk().use { sdk ->
        val home = sdk.open()
        Sdk.click(home, "Requests")
        // The sender withdraws the request on the server while the row is still listed, so the
        // accept call fails. The row comes back and an errorDialog is shown.
        post(sdk, "/api/friends.cancelRequest", "token-carol", "scid=12-AB")
        clickId(home, R.id.acceptButton)
        assertTrue(Sdk.texts(home).toString(), "Carol" in Sdk.texts(home))
        assertNotNull(dialog(home, "errorDialog"))
    }

    @Test
    fun removingAFriendReachesTheGamesFriendList() = Sdk().use { sdk ->
        SupercellId.requestFriends()
        Sdk.settle()
        val home = sdk.open()
        var row: View = Sdk.viewWithText(home, "Bob")
        // Walks up from the name label to the enclosing row container, which is the view that
        // takes the click.
        while (row.id != R.id.friendContainer) row = row.parent as View
        row.performClick()
        Sdk.settle()
        Sdk.click(home, "You are friends")
        // The confirmation is the most recently added dialog fragment. Its button sits in the
        // dialog's own window, so the local find is used.
        val confirm = (home as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        find(confirm.dialog!!.window!!.decorView, "Remove")!!.performClick()
        Sdk.settle()
        // The last friend list sent to the game must be empty and not initial, and the server must
        // no longer list Bob's id for token-alice.
        assertTrue(sdk.game.calls.toString(), sdk.game.calls.last { it.startsWith("friendsReceived") } == "friendsReceived([], initial=false)")
        assertFalse(aliceLists(sdk), aliceLists(sdk).contains("13-C0FFEE"))
    }
}
