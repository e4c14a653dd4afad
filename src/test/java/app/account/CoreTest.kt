/*
 * Exercises the account core under Robolectric. It covers flattening of the remote configuration
 * by platform, game and region, typed reads that drop bad values, the friends repository putting
 * lists back when a request fails, the pending request counter, decoding of notification tokens,
 * local nickname length checks and the account display name. setUp builds a fresh game activity
 * and resets shared services before each test, and waitFor drives the main looper until
 * asynchronous results arrive.
 */
package app.account

import android.os.Looper
import android.util.Base64
import api.account.ApiException
import app.model.Friend
import app.model.FriendsLists
import app.model.Relationship
import com.sellerex.example.ExampleGame
import com.sellerex.id.IdAccount
import com.sellerex.id.IdConfiguration
import com.sellerex.id.SupercellId
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The core's rules, without the stand-in server (its address refuses connections) and the window. */
@RunWith(RobolectricTestRunner::class)
class CoreTest {
    private lateinit var game: ExampleGame
    private val carol = Friend("14-D00D", "Carol", null, null, Relationship.NotConnected, 0, false)

    @Before
    fun setUp() {
        ExampleGame.serverUrl = "https://127.0.0.1:1"
        game = Robolectric.buildActivity(ExampleGame::class.java).setup().get()
        // Drops configuration and shared state that an earlier test left in the SDK object.
        SupercellId.clearRemoteConfiguration()
        SupercellId.updateSharedServices()
    }

    private fun lists(friends: List<Friend> = emptyList(), received: List<Friend> = emptyList()) = FriendsLists(friends, emptyList(), received, emptyList())

    private fun waitFor(condition: () -> Boolean) {
        // Up to 50 rounds with 100 ms sleeps, about five seconds in all, and each round first runs
        // what is queued on the main looper.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(100)
        }
        throw AssertionError("condition not met")
    }

    @Test
    fun remoteConfigurationIsFlattenedForPlatformGameAndRegion() {
        game.config = IdConfiguration(game = "abc", playerRegion = "fi")
        SupercellId.updateSharedServices()
        // The "Android" section overrides top-level a (1 to 2), and its "abc" game section
        // overrides b (1 to 3). "region-FI" matches region "fi" and gives d 5, while "region-US"
        // and the other game's "gem" section are left out. The "portraits" section's contents are
        // lifted to the top.
        val flat = ConfigKey.Companion().toJsonConfig(JSONObject("""{"a": 1, "b": 1, "Android": {"a": 2, "abc": {"b": 3}},
            "gem": {"c": 9}, "region-US": {"d": 4}, "region-FI": {"d": 5}, "portraits": {"names": ["circle"]}}"""))
        // Sorting the keys makes the compared string independent of JSONObject key order.
        assertEquals("""{"a":2,"b":3,"d":5,"names":["circle"]}""", JSONObject(flat.keys().asSequence().sorted().associateWith { flat.get(it) }).toString())
    }

    @Test
    fun remoteConfigurationReadsSkipMissingAndMistypedValues() {
        val config = RemoteConfiguration(JSONObject("""{"maintenance": true, "names": ["a", 1, "b"], "sortOrder": [2, "x", 0],
            "gradients": [["#000000", "#FFFFFF"], "bad"], "friendsCacheTime": 1.5}"""))
        assertTrue(config.getBoolean(ConfigKey.MAINTENANCE))
        assertFalse(config.getBoolean(ConfigKey.DISABLE_SOCIAL_FEATURE))
        // Wrong-typed items are skipped: 1 in names, "x" in sortOrder and "bad" in gradients.
        assertEquals(listOf("a", "b"), config.getStringList(ConfigKey.NAMES))
        assertEquals(listOf(2, 0), config.getIntList(ConfigKey.SORT_ORDER))
        assertEquals(listOf(listOf("#000000", "#FFFFFF")), config.getNestedList(ConfigKey.GRADIENTS))
        // A time of 1.5 seconds is read as 1500 milliseconds.
        assertEquals(1500L, config.getTimeInterval(ConfigKey.FRIENDS_CACHE_LIFETIME))
        assertNull(config.getStringList(ConfigKey.SMS_REGIONS))
        // A missing list reads as null, and a missing configuration gives a zero interval.
        assertEquals(0L, RemoteConfiguration(null).getTimeInterval(ConfigKey.FRIENDS_REFRESH_RATE))
    }

    @Test
    fun failedRejectAndAcceptPutTheRequestBack() {
        val repo = FriendsRepository().apply { dispatch(FriendsRepository.FriendsAction.ResetTo(lists(received = listOf(carol)))) }
        val states = ArrayList<FriendsLists?>()
        val record: (Result<FriendsLists, RequestError>?) -> Unit = { states.add(it?.success) }
        repo.addListener(record)
        repo.rejectRequest(carol.scid)
        // Two states arrive: the optimistic one at once, then the original lists once the call
        // fails.
        waitFor { states.size == 2 }
        // Rejecting first moves the request from the received list to the fourth list.
        assertEquals(listOf(FriendsLists(emptyList(), emptyList(), emptyList(), listOf(carol)), lists(received = listOf(carol))), states)
        states.clear()
        repo.acceptRequests(listOf(carol.scid))
        waitFor { states.size == 2 }
        assertEquals(listOf(lists(friends = listOf(carol)), lists(received = listOf(carol))), states)
    }

    @Test
    fun requestsArrivingAndCancelledMoveThePendingCountNeverBelowZero() {
        val repo = FriendsRepository().apply { dispatch(FriendsRepository.FriendsAction.ResetTo(lists())) }
        // Null until an added request sets the counter.
        assertNull(repo.pendingCounter.count)
        repo.addRequest(carol.scid, "Carol", null)
        repo.addRequest("16-FACE", "Erin", null)
        assertEquals(2, repo.pendingCounter.count)
        assertEquals(listOf(carol.scid, "16-FACE"), repo.value!!.success!!.receivedRequests.map { it.scid })
        // The count drops to 1, then 0, and stays at 0 on the third cancel, while the list loses
        // only the one request.
        repeat(3) { repo.cancelRequest(carol.scid) }
        assertEquals(0, repo.pendingCounter.count)
        assertEquals(listOf("16-FACE"), repo.value!!.success!!.receivedRequests.map { it.scid })
    }

    @Test
    fun notificationTokensAreDecodedIntoTheirKind() {
        // Only the middle part is decoded, so the header and signature parts here are fixed
        // strings.
        fun token(claims: String) = "h." + Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) + ".s"
        val removed = token("""{"iat": 1, "payload": {"type": "friend_removed", "data": {"scid": "13-C0FFEE"}}}""")
        assertEquals("13-C0FFEE", AvatarNameHelper.decode(removed)!!.getJSONObject("payload").getJSONObject("data").getString("scid"))
        // No dots, or claims that are not JSON, give null.
        assertNull(AvatarNameHelper.decode("no-dots"))
        assertNull(AvatarNameHelper.decode(token("not json")))
        val friends = SupercellId.sharedServices.friends
        val bob = Friend("13-C0FFEE", "Bob", null, null, Relationship.NotConnected, 0, false)
        friends.dispatch(FriendsRepository.FriendsAction.ResetTo(lists(friends = listOf(bob, carol))))
        // A friend_removed notification takes that friend out of the list.
        SupercellId.handleNotification(game, removed)
        assertEquals(listOf(carol), friends.value!!.success!!.friends)
    }

    @Test
    fun nicknameCheckFailsLocallyOnLengthLimits() {
        fun check(nickname: String) = (SessionManager(game, IdConfiguration(gameAccountNickname = nickname), null)
            .getNicknameValidation().getCompletionExceptionOrNull() as ApiException).error
        SupercellId.remoteConfiguration = RemoteConfiguration(JSONObject("""{"nameLengthLimits": [2, 4]}"""))
        // " A " counts as one character, so the name is trimmed before it is checked against the
        // limit of 2; "Alice" has 5, which is over 4.
        assertEquals("profile_name_too_short", check(" A "))
        assertEquals("profile_name_too_long", check("Alice"))
        SupercellId.remoteConfiguration = RemoteConfiguration(null)
        // Without configuration, a blank name still counts as too short.
        assertEquals("profile_name_too_short", check("   "))
    }

    @Test
    fun accountDisplayNameIsTheEmailElseTheFormattedPhone() {
        fun name(email: String?, phone: String?) = SessionManager(game, IdConfiguration(), IdAccount("12-AB", "t", email, phone)).accountDisplayName
        assertEquals("a@example.com", name("a@example.com", "+12015550101"))
        // A number with a country code is formatted and wrapped in Unicode left-to-right embedding
        // and pop marks, so it keeps its order in right-to-left text; a number without one is kept
        // as given.
        assertEquals("\u202A+1 201-555-0101\u202C", name(null, "+12015550101"))
        assertEquals("0401234", name(null, "0401234"))
        assertNull(SessionManager(game, IdConfiguration(), null).accountDisplayName)
    }
}
