/*
 * Checks end to end that a friends request reaches the game as a friendsReceived callback listing
 * Bob, and that the opened window then shows Alice, the profile code #SC-JYV22 and Bob.
 */
package testkit

import com.sellerex.id.SupercellId
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun theGamesFriendsAndTheHomeWindowComeFromTheServer() = Sdk().use { sdk ->
        SupercellId.requestFriends()
        Sdk.await { sdk.game.calls.any { it.startsWith("friends") } }
        assertTrue(sdk.game.calls.toString(), sdk.game.calls.any { it.startsWith("friendsReceived([13-C0FFEE Bob]") })
        val window = sdk.open()
        Sdk.await { "Bob" in Sdk.texts(window) }
        val texts = Sdk.texts(window)
        assertTrue(texts.toString(), texts.containsAll(listOf("Alice", "#SC-JYV22", "Bob")))
    }
}
