/*
 * Exercises the invite-to-play screen with Robolectric. Sdk opens the screen against its server,
 * and the fragment loads the player's friends who are in a game. It turns them into rows: an
 * invite-all row carrying the online count, then a spacer before each friend row. Clicks send
 * invites, which the server writes to its log. Helpers find the InviteToPlayFragment in the
 * fragment tree and climb from a shown name to that row's Invite button. They also change server
 * state through direct HTTPS calls made with Alice's token, and later tests feed rows straight
 * into updateFriends to set up duplicates, unknown players and unnamed friends.
 */
package app.ingame.invite

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.analytics.Analytics
import app.ingame.InviteFullFragment
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.MainActivity
import java.net.URL
import java.net.URLEncoder
import javax.net.ssl.HttpsURLConnection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testkit.Sdk

@RunWith(RobolectricTestRunner::class)
class InviteTest {
    /** Alice's call to the server's friends API, as another of her devices would make it. */
    private fun asAlice(sdk: Sdk, path: String, form: String) {
        val c = URL(sdk.server.url + path).openConnection() as HttpsURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Authorization", "Bearer token-alice")
        c.outputStream.use { it.write(form.toByteArray()) }
        // Any reply without ok true fails the test right there, before the screen is opened.
        assertTrue(c.inputStream.bufferedReader().readText().contains("\"ok\":true"))
    }

    /** Alice accepts Carol's pending request: two friends in a game (Bob, Carol). */
    private fun befriendCarol(sdk: Sdk) = asAlice(sdk, "/api/friends.acceptRequest", "scids=" + URLEncoder.encode("[\"14-D00D\"]", "UTF-8"))

    /**
     * Depth-first search: each fragment is either the screen itself or is searched through its
     * child fragment manager, so the screen is found at any nesting depth, and null comes back
     * when there is none.
     */
    private fun find(fm: FragmentManager): InviteToPlayFragment? =
        fm.fragments.firstNotNullOfOrNull { it as? InviteToPlayFragment ?: find(it.childFragmentManager) }

    /**
     * The fragment in the head container, whose type depends on the screen configuration.
     */
    private fun head(a: MainActivity) = a.supportFragmentManager.findFragmentById(R.id.head)

    private fun screen(a: MainActivity) = find(a.supportFragmentManager)!!

    /**
     * rows is null until friends load. Only FriendRow entries are kept, which drops the invite-all
     * and spacer rows.
     */
    private fun friendRows(a: MainActivity) = screen(a).rows!!.filterIsInstance<FriendRow>()

    /**
     * Server log lines for sent invites, in the order they were sent.
     */
    private fun invites(sdk: Sdk) = sdk.server.log.filter { it.contains(" invited ") }

    /** The Invite button in the row that shows [name]. */
    private fun inviteButton(a: MainActivity, name: String): TextView {
        var v: View = Sdk.viewWithText(a, name)
        // Climbs parents from the name until an ancestor contains an inviteButton, which is that
        // name's row. A name with no such ancestor ends in a failed cast at the root.
        while (v.findViewById<View>(R.id.inviteButton) == null) v = v.parent as View
        return v.findViewById(R.id.inviteButton)
    }

    /**
     * A null or non-text view gives an empty list, so a missing dialog makes the contains check
     * fail instead of throwing.
     */
    private fun texts(v: View?): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun progressShowsUntilRowsExist() = Sdk().use { sdk ->
        val a = sdk.open("invite-players")
        val f = InviteToPlayFragment()
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        // Right after commitNow the rows are not loaded yet, so the progress bar shows and the
        // list is INVISIBLE. Settling lets the load finish, and the two swap.
        assertEquals(View.VISIBLE, f.requireView().findViewById<View>(R.id.progressBar).visibility)
        assertEquals(View.INVISIBLE, f.requireView().findViewById<View>(R.id.friends_list).visibility)
        Sdk.settle()
        assertEquals(View.INVISIBLE, f.requireView().findViewById<View>(R.id.progressBar).visibility)
        assertEquals(View.VISIBLE, f.requireView().findViewById<View>(R.id.friends_list).visibility)
    }

    @Test
    fun inviteAllWithOnlineCountThenOneRowPerFriendInAGame() = Sdk().use { sdk ->
        befriendCarol(sdk)
        val a = sdk.open("invite-players")
        val texts = Sdk.texts(a)
        // Bob is a friend in a game from the start, and befriendCarol adds Carol, which gives 2
        // online.
        assertTrue(texts.toString(), texts.containsAll(listOf("Invite friends to play", "2 friends online", "Invite all", "Bob", "Carol")))
        assertEquals(listOf("13-C0FFEE", "14-D00D"), friendRows(a).map { it.id })
        // Four rows for the two friends plus the invite-all row make 5.
        assertEquals(5, screen(a).rows!!.size) // invite-all, spacer, Bob, spacer, Carol
        // An unnamed friend shows the grey #SC code.
        InviteToPlayFragment.updateFriends(screen(a), listOf(FriendRow("12-AB", null, null, false)))
        Sdk.settle()
        // The unnamed row shows the code ScidEncoder makes for 12-AB, drawn in gray40.
        assertEquals(ContextCompat.getColor(a, R.color.gray40), Sdk.viewWithText(a, "#SC-JYV22").currentTextColor)
    }

    @Test
    fun invitingOneFriendMarksTheRowSentAndTheServerRecordsIt() = Sdk().use { sdk ->
        val a = sdk.open("invite-players")
        // Without Carol only Bob counts, so the count reads 1.
        assertTrue(Sdk.texts(a).contains("1 friends online"))
        inviteButton(a, "Bob").performClick()
        Sdk.settle()
        assertEquals("Invited", inviteButton(a, "Bob").text.toString())
        assertFalse(inviteButton(a, "Bob").isEnabled)
        // With the only friend invited, Invite all is disabled too.
        assertFalse(Sdk.viewWithText(a, "Invite all").isEnabled)
        // One log line per invite, with the player's id as inviter and Bob's id as invitee.
        assertEquals(listOf("[stub] 12-AB invited 13-C0FFEE to play"), invites(sdk))
    }

    @Test
    fun inviteAllSendsEachFriendNotYetInvitedOnceThenDisables() = Sdk().use { sdk ->
        befriendCarol(sdk)
        val a = sdk.open("invite-players")
        inviteButton(a, "Bob").performClick()
        Sdk.settle()
        // Carol is still not invited, so Invite all stays enabled after Bob's single invite.
        assertTrue(Sdk.viewWithText(a, "Invite all").isEnabled)
        // Carol twice in the rows: she is sent once.
        InviteToPlayFragment.updateFriends(screen(a), friendRows(a) + friendRows(a).last())
        Sdk.settle()
        Sdk.click(a, "Invite all")
        // Bob's line comes from the earlier click. Invite all adds only Carol's line, so it skips
        // the invited row and the duplicate row.
        assertEquals(listOf("[stub] 12-AB invited 13-C0FFEE to play", "[stub] 12-AB invited 14-D00D to play"), invites(sdk))
        assertTrue(friendRows(a).all { it.invited })
        assertFalse(Sdk.viewWithText(a, "Invite all").isEnabled)
        screen(a).inviteAll() // all invited: nothing is sent
        Sdk.settle()
        assertEquals(2, invites(sdk).size)
    }

    @Test
    fun aFailedInviteShowsTheErrorAndTheFriendCanBeInvitedAgain() = Sdk().use { sdk ->
        val a = sdk.open("invite-players")
        // A friend the server does not know: it replies profile_not_found.
        InviteToPlayFragment.updateFriends(screen(a), listOf(FriendRow("99-DEAD", "Ghost", null, false)))
        Sdk.settle()
        inviteButton(a, "Ghost").performClick()
        Sdk.settle()
        val dialog = a.supportFragmentManager.findFragmentByTag("errorDialog")
        // The server's profile_not_found reply shows as this message in the dialog tagged
        // errorDialog.
        assertTrue(texts(dialog?.view).toString(), texts(dialog?.view).contains("That player could not be found."))
        // After the failure the row is not marked invited, its button is enabled again, and no
        // invite reaches the log.
        assertFalse(friendRows(a).single().invited)
        assertTrue(inviteButton(a, "Ghost").isEnabled)
        assertTrue(invites(sdk).isEmpty())
    }

    @Test
    fun withoutFriendsOnlyADisabledInviteAllShows() = Sdk().use { sdk ->
        asAlice(sdk, "/api/friends.remove", "scid=13-C0FFEE")
        val a = sdk.open("invite-players")
        assertEquals(1, screen(a).rows!!.size)
        assertTrue(Sdk.texts(a).toString(), Sdk.texts(a).contains("0 friends online"))
        assertFalse(Sdk.viewWithText(a, "Invite all").isEnabled)
    }

    @Test
    fun theScreenAndItsClicksAreTrackedAndTheHeadsCloseButtonDismisses() = Sdk().use { sdk ->
        val a = sdk.open("invite-players")
        inviteButton(a, "Bob").performClick()
        Sdk.settle()
        // Each hit is cut to its type, its screen name or category, its action and its label, so
        // screen views and events compare in one list shape.
        val hits = Analytics.getTracker(SupercellId.sharedServices.analytics).sentHits.map { listOf(it["&t"], it["&cd"] ?: it["&ec"], it["&ea"], it["&el"]) }
        assertTrue(hits.toString(), hits.contains(listOf("screenview", "Invite to Play", null, null)))
        // The Invite click is the last hit sent.
        assertEquals(listOf("event", "Invite to Play", "click", "Invite"), hits.last())
        assertTrue(head(a) is InviteToPlayFragment.InviteToPlayHeadFragment)
        // The head's close button ends with the game being told windowDidDismiss.
        a.findViewById<View>(R.id.head_close_button).performClick()
        Sdk.settle()
        assertTrue(sdk.game.calls.toString(), sdk.game.calls.contains("windowDidDismiss()"))
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    fun phoneLandscapeHasTheFullHeightHead() = Sdk().use { sdk ->
        val a = sdk.open("invite-players")
        assertTrue(head(a) is InviteFullFragment)
        assertTrue(Sdk.texts(a).toString(), Sdk.texts(a).containsAll(listOf("Invite friends to play", "Bob")))
    }

    @Test
    fun toRowsAndTheInvitedState() {
        val bob = FriendRow("13-C0FFEE", "Bob", null, false)
        val carol = FriendRow("14-D00D", "Carol", null, true)
        val rows = InviteRowsKt.toRows(listOf(bob, carol))
        // toRows puts one InviteAllRow first, then a spacer before each friend, in the given
        // order.
        assertEquals(listOf(InviteRowsKt.spacerRow, bob, InviteRowsKt.spacerRow, carol), rows.drop(1))
        val all = rows[0] as InviteAllRow
        // onlineCount counts every friend given. allInvited is true only when every friend is
        // invited, and is true for an empty list.
        assertEquals(2, all.onlineCount)
        assertFalse(all.allInvited)
        assertTrue((InviteRowsKt.toRows(listOf(carol))[0] as InviteAllRow).allInvited)
        assertEquals(1, InviteRowsKt.toRows(emptyList()).size)
        assertTrue((InviteRowsKt.toRows(emptyList())[0] as InviteAllRow).allInvited)
        // Invited is a copy of the same item with other content.
        val sent = FriendRow.`copy$default`(bob, null, null, null, true, 7)
        assertEquals(FriendRow("13-C0FFEE", "Bob", null, true), sent)
        // isSameItem matches the row by identity, while isSameContent sees the changed flag.
        assertTrue(sent.isSameItem(bob) && !sent.isSameContent(bob))
        // Changing allInvited alone changes the invite-all row's content.
        assertFalse(all.isSameContent(InviteAllRow(2, true)))
        InviteToPlayFragment().inviteAll() // no rows loaded: nothing to invite, no failure
    }
}
