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
        Sdk.settle()
        assertTrue(sdk.game.calls.toString(), sdk.game.calls.any { it.startsWith("friendsReceived([13-C0FFEE Bob]") })
        val texts = Sdk.texts(sdk.open())
        assertTrue(texts.toString(), texts.containsAll(listOf("Alice", "#SC-JYV22", "Bob")))
    }
}
