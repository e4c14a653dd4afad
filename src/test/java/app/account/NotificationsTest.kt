/*
 * Drives notifications end to end under Robolectric. Tokens are built with a given type, data and
 * expiry and handed to handleNotification, and the test then checks the popup over the game, the
 * friends lists, the badge, started activities and the notification store. Each test runs inside
 * an Sdk that is closed afterwards, and because notification state lives in a shared SDK object,
 * loadFriends resets it first and a test that turns notifications off turns them back on.
 * Sdk.settle follows each action so that posted UI work has run before the checks.
 */
package app.account

import android.content.Intent
import android.view.View
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import idsdk.internal.core.model.Notice
import idsdk.internal.core.ui.notice.NoticeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testkit.Sdk
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    /**
     * Seconds since the epoch, the unit of the iat and exp claims.
     */
    private val now = System.currentTimeMillis() / 1000

    /** A token as AvatarNameHelper.decode reads it: header.claims.signature, claims base64url JSON. */
    private fun token(type: String, data: String, exp: Long? = now + 3600): String {
        // Base64url without padding, the form in which the claims part is read.
        val enc = { s: String -> Base64.getUrlEncoder().withoutPadding().encodeToString(s.toByteArray()) }
        // A null exp leaves the claim out entirely.
        val claims = """{"payload":{"type":"$type","data":$data},"iat":$now${if (exp == null) "" else ",\"exp\":$exp"}}"""
        // The header and third part are fixed strings; only the claims part carries content.
        return enc("""{"alg":"none"}""") + "." + enc(claims) + ".c2ln"
    }

    private fun Sdk.handle(type: String, data: String, exp: Long? = now + 3600) {
        SupercellId.handleNotification(game, token(type, data, exp))
        Sdk.settle()
    }

    /** A tap on the notification: its text takes no clicks, the popup around it does. */
    private fun Sdk.tapNotification() {
        (game.findViewById<View>(R.id.notification_text).parent as View).performClick()
        Sdk.settle()
    }

    private fun lists() = SupercellId.sharedServices.friends.value!!.success!!

    /** Loads the friends lists; first drops what an earlier test's stopped server left hanging in the SDK object. */
    private fun Sdk.loadFriends() {
        // Notifications are allowed first so that the scenarios show them at once.
        SupercellId.setNotificationsAllowed(game, true)
        SupercellId.sharedServices.imageLoader.reset()
        val friends = SupercellId.sharedServices.friends
        // Emptying the cache and the count makes refresh fetch the lists anew instead of reusing
        // an earlier test's results.
        friends.getFriendsCache.entries.clear()
        friends.pendingCounter.count = null
        friends.refresh()
        Sdk.settle()
    }

    @Test
    fun friendRequestCreatedIsShownOverTheGameAndOpensTheProfile() = Sdk().use { sdk ->
        sdk.loadFriends()
        sdk.handle("friend_request_created", """{"scid":"17-ABC","name":"Zed","avatarImage":"dots:#FFD54F:#FF8F00"}""")
        assertTrue(Sdk.texts(sdk.game).toString(), Sdk.texts(sdk.game).contains("Zed wants to be your friend"))
        assertTrue(lists().receivedRequests.any { it.scid == "17-ABC" })
        // The loaded lists already bring one pending request, as the next test's starting badge of
        // 1 shows, and the new request makes 2.
        assertEquals(2, sdk.game.badge)
        sdk.tapNotification()
        // Tapping a friend request starts the main window activity and takes the popup away.
        assertTrue(shadowOf(sdk.game).nextStartedActivity.component!!.className.endsWith("MainActivity"))
        assertNull(sdk.game.findViewById(R.id.notification_text))
    }

    @Test
    fun cancelledRejectedAndRemovedUpdateTheListsAndTheBadge() = Sdk().use { sdk ->
        sdk.loadFriends()
        assertEquals(1, sdk.game.badge)
        sdk.handle("friend_request_cancelled", """{"scid":"14-D00D"}""")
        // A type written in capitals is still recognised.
        sdk.handle("FRIEND_REQUEST_REJECTED", """{"scid":"16-FACE"}""")
        sdk.handle("friend_removed", """{"scid":"13-C0FFEE"}""")
        val lists = lists()
        // These three tokens clear every list that the loaded data held, and none leaves a popup.
        assertTrue(lists.toString(), lists.receivedRequests.isEmpty() && lists.sentRequests.isEmpty() && lists.friends.isEmpty())
        assertEquals(0, sdk.game.badge)
        assertNull(sdk.game.findViewById(R.id.notification_text))
    }

    @Test
    fun anAcceptedRequestMovesTheFriendIntoTheList() = Sdk().use { sdk ->
        sdk.loadFriends()
        sdk.handle("friend_request_accepted", """{"scid":"16-FACE","name":"Erin","avatarImage":"ring:#81D4FA:#0277BD"}""")
        // The accepted friend is appended after the existing one and leaves the sent requests.
        assertEquals(listOf("13-C0FFEE", "16-FACE"), lists().friends.map { it.scid })
        assertTrue(lists().sentRequests.isEmpty())
    }

    @Test
    fun inviteToPlayShowsTheGameOpensTheLinkAndIsSilencedWhileMuted() = Sdk().use { sdk ->
        sdk.loadFriends()
        val invite = """{"scid":"13-C0FFEE","name":"Bob","game":"gem","link":"https://example.com/play"}"""
        sdk.handle("invite_to_play", invite)
        val text = Sdk.texts(sdk.game).single { it.contains("invites you to play") }
        // The text begins with the sender's name and ends with the game's display name, looked up
        // from the "game" key.
        assertTrue(text, text.startsWith("Bob invites") && text.endsWith("Gem Mine"))
        sdk.tapNotification()
        val opened = shadowOf(sdk.game).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.com/play", opened.action to opened.dataString)
        // The mute dialog's one-hour choice silences the repeated invite below.
        SupercellId.showMuteInvites(sdk.game)
        Sdk.settle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mute_invites_1_hour).performClick()
        sdk.handle("invite_to_play", invite)
        assertNull(sdk.game.findViewById(R.id.notification_text))
    }

    @Test
    fun customNoticeShowsItsKeysAndItsButtonOpensTheLink() = Sdk().use { sdk ->
        sdk.loadFriends()
        sdk.handle("custom", """{"messageKey":"ingame_invite_to_play_heading","buttonKey":"notice_btn_continue","link":"https://example.com/news","logoImageKey":"AppIcon_kart.png"}""")
        assertTrue(Sdk.texts(sdk.game).containsAll(listOf("Invite friends to play", "Continue")))
        // The custom notice's button opens its link.
        Sdk.click(sdk.game, "Continue")
        assertEquals("https://example.com/news", shadowOf(sdk.game).nextStartedActivity.dataString)
        assertNull(sdk.game.findViewById(R.id.notification_text))
    }

    @Test
    fun aTokenMissingARequiredFieldOrExpiredShowsNothingAndNoExpMeansOneDay() = Sdk().use { sdk ->
        sdk.loadFriends()
        // Each of these lacks a field that the working tokens elsewhere carry, so none of them
        // shows.
        sdk.handle("friend_request_created", """{"name":"Zed"}""")
        sdk.handle("invite_to_play", """{"scid":"13-C0FFEE","name":"Bob"}""")
        sdk.handle("custom", """{"messageKey":"ingame_invite_to_play_heading","link":"https://example.com/news"}""")
        sdk.handle("friend_request_accepted", """{"name":"Erin"}""")
        // Complete but expired one second ago, so it is dropped.
        sdk.handle("friend_request_created", """{"scid":"17-ABC","name":"Zed"}""", exp = now - 1)
        assertNull(Sdk.texts(sdk.game).toString(), sdk.game.findViewById(R.id.notification_text))
        // The accepted token without scid changes nothing, so only the loaded friend remains.
        assertEquals(listOf("13-C0FFEE"), lists().friends.map { it.scid })
        SupercellId.setNotificationsAllowed(sdk.game, false)
        sdk.handle("custom", """{"messageKey":"ingame_invite_to_play_heading","link":"https://example.com/news","logoImageKey":"AppIcon_kart.png"}""", exp = null)
        // The stored notification's expiry minus now: with no exp it is one day, with a minute of
        // slack.
        val day = SupercellId.sharedServices.notificationStore.pendingNotifications.single().expires.time - System.currentTimeMillis()
        assertTrue("$day", day in 24 * 3600_000L - 60_000..24 * 3600_000L)
    }

    @Test
    fun notAllowedNotificationsQueueAndAllowingShowsTheUnexpiredOnes() = Sdk().use { sdk ->
        sdk.loadFriends()
        SupercellId.setNotificationsAllowed(sdk.game, false)
        assertFalse(SupercellId.notificationsAllowed)
        sdk.handle("friend_request_created", """{"scid":"17-ABC","name":"Zed"}""")
        // Queued while notifications are not allowed, but already expired.
        sdk.handle("friend_request_created", """{"scid":"18-ABC","name":"Yan"}""", exp = now - 1)
        assertNull(sdk.game.findViewById(R.id.notification_text))
        SupercellId.setNotificationsAllowed(sdk.game, true)
        Sdk.settle()
        assertTrue(SupercellId.notificationsAllowed)
        // Allowing shows the queued unexpired request and not the expired one.
        assertEquals(listOf("Zed wants to be your friend"), Sdk.texts(sdk.game).filter { it.contains("friend") })
        SupercellId.setNotificationsAllowed(sdk.game, false)
        Sdk.settle()
        // Turning notifications off again removes the popup that is shown.
        assertNull(sdk.game.findViewById(R.id.notification_text))
        // Restores the shared setting for later tests.
        SupercellId.setNotificationsAllowed(sdk.game, true)
    }

    @Test
    fun closeNotificationsAndCloseAllWindowsCloseThem() = Sdk().use { sdk ->
        sdk.loadFriends()
        sdk.handle("friend_request_created", """{"scid":"17-ABC","name":"Zed"}""")
        SupercellId.closeNotifications()
        Sdk.settle()
        assertNull(sdk.game.findViewById(R.id.notification_text))
        val window = sdk.open()
        sdk.handle("friend_request_created", """{"scid":"18-ABC","name":"Yan"}""")
        // A notification still shows while the window is open.
        assertTrue(Sdk.texts(sdk.game).contains("Yan wants to be your friend"))
        SupercellId.closeAllWindows()
        Sdk.settle()
        assertNull(sdk.game.findViewById(R.id.notification_text))
        // closeAllWindows also closes the window, and the game hears of it through its callback.
        assertTrue(sdk.game.calls.contains("windowDidDismiss()"))
    }

    @Test
    fun aNoticeCoversTheStackAndDismissPutsItBack() = Sdk().use { sdk ->
        sdk.loadFriends()
        val window = sdk.open()
        // The entry classes before the notice, kept for comparison after it is dismissed.
        val before = window.getBackStackEntries().map { it.javaClass }
        window.showNotice(Notice("n1", null, "ingame_invite_to_play_heading", "game_name_kart", "https://example.com/kart", null), true, false)
        Sdk.settle()
        // The notice replaces the whole stack with its single entry.
        assertTrue(window.getBackStackEntries().single() is NoticeFragment.Entry)
        assertTrue(Sdk.texts(window).containsAll(listOf("Invite friends to play", "Kart Rush", "Continue")))
        Sdk.click(window, "Continue")
        // Continue puts the earlier stack back, and its content is shown again.
        assertEquals(before, window.getBackStackEntries().map { it.javaClass })
        assertTrue(Sdk.texts(window).contains("Alice"))
        window.showNotice(Notice("n2", null, "ingame_invite_to_play_heading", null, null, now * 1000 - 1), true, false)
        Sdk.settle()
        // A notice whose last argument is a millisecond time just before now leaves the stack
        // untouched.
        assertEquals(before, window.getBackStackEntries().map { it.javaClass })
    }
}
