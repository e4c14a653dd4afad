/*
 * Exercises SDK entry points that open no window, through the example game and the test server:
 * the friend list subscription, avatar images, the remote configuration preload, API error
 * mapping, the friends store, and cache clearing. Results are checked either in the game's
 * recorded calls or directly in shared services: the social client, the friends store and the
 * image loader. Deferred results are awaited on the test thread, and callbacks are delivered by
 * settling or polling the main looper.
 */
package com.sellerex.id

import api.account.ApiCodeException
import api.account.ApiException
import app.account.ConfigKey
import kotlinx.coroutines.Deferred
import lib.core.app.ingame.tracking.SfxDirectory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testkit.Sdk
import java.io.File
import java.lang.reflect.Proxy

/** The host's calls that open no window, through the example game and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class HostCallsTest {
    /**
     * Blocks the test thread until the deferred completes and rethrows its failure, which
     * runCatching in the tests below catches.
     */
    private fun <T> Deferred<T>.get(): T = runBlocking { await() }

    @Test
    fun requestFriendsGivesTheListItsLaterChangesAndFailsWithoutAToken() = Sdk().use { sdk ->
        SupercellId.requestFriends()
        Sdk.settle()
        assertTrue(sdk.game.calls.toString(), sdk.game.calls.contains("friendsReceived([13-C0FFEE Bob], initial=true)"))
        // Removing the only friend through the shared store must reach the subscribed game as a
        // later, empty, non-initial list. Three settle rounds give the change time to arrive.
        SupercellId.sharedServices.friends.removeFriend("13-C0FFEE")
        Sdk.settle(3)
        assertTrue(sdk.game.calls.toString(), sdk.game.calls.contains("friendsReceived([], initial=false)"))
        // Without a current account there is no token, so the failure is recorded at once, with no
        // settle in between.
        sdk.game.currentAccount = null
        SupercellId.requestFriends()
        assertEquals("friendsFailed()", sdk.game.calls.last())
    }

    @Test
    fun avatarImagesAreCutFromTheAtlasOrAreTheUnknownUser() = Sdk().use { sdk ->
        val images = HashMap<String?, ByteArray>()
        // The proxy stores each avatarImageData call's bytes, the first argument, under its fifth
        // argument. It then forwards every method call to the game unchanged.
        val delegate = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SupercellIdDelegate::class.java)) { _, method, args ->
            if (method.name == "avatarImageData") images[args[4] as String?] = args[0] as ByteArray
            method.invoke(sdk.game, *(args ?: emptyArray()))
        } as SupercellIdDelegate
        SupercellId.setupWithDelegate(sdk.game, delegate)
        SupercellId.clearRemoteConfiguration()
        SupercellId.preload()
        Sdk.settle()
        SupercellId.requestImageDataForAvatarString("circle:#FFD54F:#FF8F00")
        SupercellId.requestImageDataForAvatarString("nobody")
        Sdk.settle()
        // Both images must start with the PNG signature bytes yet differ from each other, so the
        // unknown string is not given the same image as the known one.
        val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())
        val known = images.getValue("circle:#FFD54F:#FF8F00")
        val unknown = images.getValue("nobody")
        assertArrayEquals(png, known.copyOf(4))
        assertArrayEquals(png, unknown.copyOf(4))
        assertFalse(known.contentEquals(unknown))
    }

    @Test
    fun preloadDownloadsTheManifestAtMostOnceInFiveMinutes() = Sdk().use {
        // The first preload downloads the manifest. After clearing, a second preload inside the
        // five-minute window skips the download, so the names list stays null.
        SupercellId.clearRemoteConfiguration()
        SupercellId.preload()
        Sdk.settle()
        assertNotNull(SupercellId.remoteConfiguration.getStringList(ConfigKey.NAMES))
        SupercellId.clearRemoteConfiguration()
        SupercellId.preload()
        Sdk.settle()
        assertNull(SupercellId.remoteConfiguration.getStringList(ConfigKey.NAMES))
    }

    @Test
    fun errorRepliesAndBadStatusesReachTheCallerAsExceptions() = Sdk().use {
        SupercellId.updateSharedServices()
        val social = SupercellId.sharedServices.socialClient
        // A JSON error reply reaches the caller as an ApiException carrying its error string. A
        // non-success HTTP status reaches the caller as an ApiCodeException carrying that status.
        val refused = runCatching { social.sendScidRequest("99-NONE", "/api/friends.rejectRequest").get() }.exceptionOrNull()
        assertEquals("request_not_found", (refused as ApiException).error)
        val missing = runCatching { social.request("/assets/none.json").get() }.exceptionOrNull()
        assertEquals(404, (missing as ApiCodeException).code)
    }

    @Test
    fun friendsStoreChangesReachTheServerAndTheBadge() = Sdk().use { sdk ->
        SupercellId.updateSharedServices()
        val friends = SupercellId.sharedServices.friends
        // After the refresh, the pending counter holds the one received request.
        friends.refresh().get()
        Sdk.settle(3)
        assertEquals(1, friends.pendingCounter.count)
        assertTrue(friends.sendRequest("15-BEEF", "test").get())
        // Rejecting the only received request sends badge 0 to the game. The refreshed lists then
        // hold the new sent request beside the existing one and no received requests.
        friends.rejectRequest("14-D00D").get()
        Sdk.settle(3)
        assertEquals("setNotificationBadge(0)", sdk.game.calls.last { it.startsWith("setNotificationBadge") })
        val lists = friends.refresh().get()
        assertEquals(setOf("16-FACE", "15-BEEF"), lists.sentRequests.map { it.scid }.toSet())
        assertTrue(lists.receivedRequests.isEmpty())
    }
    @Test
    fun cachesAndAssetsAreDroppedFromMemoryAndDiskAndLoadedAgain() = Sdk().use { sdk ->
        SupercellId.updateSharedServices()
        val loader = SupercellId.sharedServices.imageLoader
        // The load callback is ignored. await polls the looper until the image is in the cache,
        // for at most 30 s.
        loader.load("unknown_user.png") { _, _ -> }
        assertTrue(Sdk.await { loader.imageCache["unknown_user.png"] != null })
        SupercellId.clearAssetsFromMemoryCache()
        assertTrue(Sdk.await { loader.imageCache["unknown_user.png"] == null })
        // Clearing memory keeps the loaded ids, and reload uses them to bring every image back.
        // Clearing image assets drops the ids as well.
        assertTrue(loader.ids.contains("unknown_user.png"))
        SupercellId.reloadAssetsToMemoryCache()
        assertTrue(Sdk.await { loader.ids.all { loader.imageCache[it] != null } })
        SupercellId.clearImageAssetsFromMemoryCache()
        assertTrue(Sdk.await { loader.ids.isEmpty() && loader.imageCache["unknown_user.png"] == null })

        // A file written into the sound directory must be deleted by clearAssetsFromDisk.
        val sound = File(SfxDirectory.getDirectory(sdk.game), "tap.ogg").apply { writeText("sfx") }
        SupercellId.clearAssetsFromDisk()
        assertTrue(Sdk.await { !sound.exists() })

        val friends = SupercellId.sharedServices.friends
        friends.refresh().get()
        // clearCaches must drop both the friends store's value and this stored profile entry in
        // IdProfiles.
        val profiles = sdk.game.getSharedPreferences("IdProfiles", 0).apply { edit().putString("12-AB", "{}").commit() }
        SupercellId.clearCaches()
        assertNull(friends.value)
        assertTrue(Sdk.await { profiles.all.isEmpty() })
    }
}
