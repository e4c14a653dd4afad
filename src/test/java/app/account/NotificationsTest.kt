package app.account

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
import testkit.Sdk
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private val now = System.currentTimeMillis() / 1000

    /** A token as AvatarNameHelper.decode reads it: header.claims.signature, claims base64url JSON. */
    private fun token(type: String, data: String, exp: Long? = now + 3600): String {
        val enc = { s: String -> Base64.getUrlEncoder().withoutPadding().encodeToString(s.toByteArray()) }
        val claims = """{"payload":{"type":"$type","data":$data},"iat":$now${if (exp == null) "" else ",\"exp\":$exp"}}"""
        return enc("""{"alg":"none"}""") + "." + enc(claims) + ".c2ln"
    }

    private fun Sdk.handle(type: String, data: String, exp: Long? = now + 3600) {
        SupercellId.handleNotification(game, token(type, data, exp))
        Sdk.settle()
    }

    /** Loads the friends lists; first drops what an earlier test's stopped server left hanging in the SDK object. */
    private fun Sdk.loadFriends() {
        SupercellId.setNotificationsAllowed(game, true)
        SupercellId.sharedServices.imageLoader.reset()
        val friends = SupercellId.sharedServices.friends
        friends.getFriendsCache.entries.clear()
        friends.pendingCounter.count = null
        friends.refresh()
        Sdk.settle()
    }

    @Test
    fun customNoticeShowsItsKeysAndItsButtonOpensTheLink() = Sdk().use { sdk ->
        sdk.loadFriends()
        sdk.handle("custom", """{"messageKey":"ingame_invite_to_play_heading","buttonKey":"notice_btn_continue","link":"https://example.com/news","logoImageKey":"AppIcon_kart.png"}""")
        assertTrue(Sdk.texts(sdk.game).containsAll(listOf("Invite friends to play", "Continue")))
        Sdk.click(sdk.game, "Continue")
        assertEquals("https://example.com/news", shadowOf(sdk.game).nextStartedActivity.dataString)
        assertNull(sdk.game.findViewById(R.id.notification_text))
    }

    @Test
    fun notAllowedNotificationsQueueAndAllowingShowsTheUnexpiredOnes() = Sdk().use { sdk ->
        sdk.loadFriends()
        SupercellId.setNotificationsAllowed(sdk.game, false)
        assertFalse(SupercellId.notificationsAllowed)
        sdk.handle("friend_request_created", """{"scid":"17-ABC","name":"Zed"}""")
        sdk.handle("friend_request_created", """{"scid":"18-ABC","name":"Yan"}""", exp = now - 1)
        assertNull(sdk.game.findViewById(R.id.notification_text))
        SupercellId.setNotificationsAllowed(sdk.game, true)
        Sdk.settle()
        assertTrue(SupercellId.notificationsAllowed)
        assertEquals(listOf("Zed wants to be your friend"), Sdk.texts(sdk.game).filter { it.contains("friend") })
        SupercellId.setNotificationsAllowed(sdk.game, false)
        Sdk.settle()
        assertNull(sdk.game.findViewById(R.id.notification_text))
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
        assertTrue(Sdk.texts(sdk.game).contains("Yan wants to be your friend"))
        SupercellId.closeAllWindows()
        Sdk.settle()
        assertNull(sdk.game.findViewById(R.id.notification_text))
        assertTrue(sdk.game.calls.contains("windowDidDismiss()"))
    }

    @Test
    fun aNoticeCoversTheStackAndDismissPutsItBack() = Sdk().use { sdk ->
        sdk.loadFriends()
        val window = sdk.open()
        val before = window.getBackStackEntries().map { it.javaClass }
        window.showNotice(Notice("n1", null, "ingame_invite_to_play_heading", "game_name_kart", "https://example.com/kart", null), true, false)
        Sdk.settle()
        assertTrue(window.getBackStackEntries().single() is NoticeFragment.Entry)
        assertTrue(Sdk.texts(window).containsAll(listOf("Invite friends to play", "Kart Rush", "Continue")))
        Sdk.click(window, "Continue")
        assertEquals(before, window.getBackStackEntries().map { it.javaClass })
        assertTrue(Sdk.texts(window).contains("Alice"))
        window.showNotice(Notice("n2", null, "ingame_invite_to_play_heading", null, null, now * 1000 - 1), true, false)
        Sdk.settle()
        assertEquals(before, window.getBackStackEntries().map { it.javaClass })
    }
}
