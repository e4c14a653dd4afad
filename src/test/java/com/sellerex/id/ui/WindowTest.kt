/*
 * Checks which screens the SDK window shows and how it closes. The cases are each forced view, a
 * profile deeplink, a missing token or a pending login, back and close, error dialogs, remote
 * maintenance, and recreation. stack reads the back stack as entry classes, so most assertions
 * compare the whole stack in order, and assertShows adds that the expected texts are on screen.
 * Windows open through Sdk.open, which calls present and starts the activity the game would start.
 * The recreate test does the same by hand so it can keep the Robolectric controller.
 */
package com.sellerex.id.ui

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import api.account.ApiException
import app.account.RemoteConfiguration
import app.account.ScidEncoder
import app.ingame.invite.InviteToPlayFragment
import app.profile.friends.PublicProfileFragment
import app.profile.selector.ProfileSelectorFragment.SelectorBackStackEntry
import com.sellerex.id.IdConfiguration
import com.sellerex.id.IdPendingLogin
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import idsdk.internal.core.ui.MaintenanceFragment
import idsdk.internal.core.ui.addfriends.AddFriendsFragment
import idsdk.internal.core.ui.home.HomeFragment
import idsdk.internal.core.ui.login.LoginFragment
import idsdk.internal.core.ui.onboarding.OnboardingFragment
import idsdk.internal.core.ui.scan.ScanCodeFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testkit.Sdk

@RunWith(RobolectricTestRunner::class)
class WindowTest {
    /**
     * Lists entry classes root first, so list equality checks both which screens are present and
     * their order.
     */
    private fun stack(a: MainActivity) = a.getBackStackEntries().map { it.javaClass }

    /**
     * Passes when every given text is shown, in any order and among other texts. The failure
     * message lists all shown texts.
     */
    private fun assertShows(a: MainActivity, vararg texts: String) =
        Sdk.texts(a).let { assertTrue(it.toString(), it.containsAll(texts.toList())) }

    @Test
    fun eachForcedViewOpensItsScreenAndNoneOpensHome() = Sdk().use { sdk ->
        val cases = listOf(
            Triple(null, listOf(HomeFragment.Entry::class.java), "Alice"),
            Triple("maintenance", listOf(MaintenanceFragment.Entry::class.java), "Maintenance break"),
            Triple("login", listOf(LoginFragment.Entry::class.java), "Log in"),
            Triple("scan-code", listOf(HomeFragment.Entry::class.java, ScanCodeFragment.Entry::class.java), "Scan a code"),
            Triple("invite-players", listOf(InviteToPlayFragment.InviteToPlayScreen::class.java), "Invite"),
            Triple("add-friends", listOf(AddFriendsFragment.Entry::class.java), "Add friends"),
        )
        // Each case opens a new window on the same game, and the forced view is the assertion
        // message so a failure names its case. Only scan-code stacks on top of Home.
        for ((view, screens, text) in cases) {
            val a = sdk.open(view)
            assertEquals(view, screens, stack(a))
            assertShows(a, text)
        }
    }

    @Test
    fun aProfileDeeplinkPutsThePublicProfileAboveHome() = Sdk().use { sdk ->
        val code = ScidEncoder.INSTANCE.toCompactId("13-C0FFEE")!!.removePrefix("#SC-")
        val a = sdk.open(null, "?p=$code")
        assertEquals(listOf(HomeFragment.Entry::class.java, PublicProfileFragment.Entry::class.java), stack(a))
        assertShows(a, "Bob")
    }

    @Test
    fun withoutAProfileTheAccountScreensOpen() = Sdk().use { sdk ->
        sdk.game.config = IdConfiguration(apiUrl = sdk.server.url, socialApiUrl = sdk.server.url, assetsUrl = "${sdk.server.url}/assets", game = "abc")
        var a = sdk.open()
        assertEquals(listOf(SelectorBackStackEntry::class.java), stack(a))
        assertShows(a, "Switch account", "Alice")
        // With a token, no current account and a pending login, the window opens on onboarding
        // with the login screen above it.
        sdk.game.config = IdConfiguration(apiUrl = sdk.server.url, socialApiUrl = sdk.server.url, assetsUrl = "${sdk.server.url}/assets", game = "abc", gameAccountToken = "game-token-abc")
        sdk.game.currentAccount = null
        sdk.game.pendingLogin = IdPendingLogin("alice@example.com", null, false)
        a = sdk.open()
        assertEquals(listOf(OnboardingFragment.Entry::class.java, LoginFragment.Entry::class.java), stack(a))
        assertShows(a, "Log in")
    }

    @Test
    fun backPopsAndAtTheRootDismissesTheWindow() = Sdk().use { sdk ->
        val a = sdk.open("scan-code")
        // The first back press pops scan-code without dismissing the window. The second, at the
        // root, reports windowDidDismiss to the game and finishes the activity.
        a.onBackPressed()
        Sdk.settle()
        assertEquals(listOf(HomeFragment.Entry::class.java), stack(a))
        assertShows(a, "Alice")
        assertTrue(sdk.game.calls.none { it == "windowDidDismiss()" })
        a.onBackPressed()
        Sdk.settle()
        assertTrue(sdk.game.calls.toString(), sdk.game.calls.contains("windowDidDismiss()"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun theCloseButtonDismissesTheWindow() = Sdk().use { sdk ->
        val a = sdk.open()
        a.findViewById<android.view.View>(R.id.navigation_close_button)!!.performClick()
        Sdk.settle()
        assertTrue(sdk.game.calls.toString(), sdk.game.calls.contains("windowDidDismiss()"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun anErrorDialogShowsTheTextOfTheErrorsKey() = Sdk().use { sdk ->
        val a = sdk.open()
        // The dialog shows the text looked up for the exception's key, not the key itself.
        a.showError(ApiException("account_friend_api_error_connection_text"))
        Sdk.settle()
        val dialog = a.supportFragmentManager.findFragmentByTag("errorDialog") as DialogFragment
        assertEquals("Could not reach the server. Check your connection and try again.",
            dialog.requireView().findViewById<TextView>(R.id.dialog_text)!!.text.toString())
    }

    @Test
    fun remoteMaintenanceReplacesTheScreensWhileOpenAndItsEndBringsThemBack() = Sdk().use { sdk ->
        val a = sdk.open()
        // finally restores an empty remote configuration even when an assertion fails, because the
        // SDK object outlives the test. That restore is also what the second half checks brings
        // Home back.
        try {
            SupercellId.remoteConfiguration = RemoteConfiguration(JSONObject().put("maintenance", true))
            Sdk.settle()
            assertEquals(listOf(MaintenanceFragment.Entry::class.java), stack(a))
            assertShows(a, "Maintenance break")
        } finally {
            SupercellId.remoteConfiguration = RemoteConfiguration(null)
        }
        Sdk.settle()
        assertEquals(listOf(HomeFragment.Entry::class.java), stack(a))
        assertShows(a, "Alice")
    }

    @Test
    fun theBackStackSurvivesARecreate() = Sdk().use { sdk ->
        SupercellId.present(sdk.game, null, null)
        Sdk.settle()
        val controller = Robolectric.buildActivity(MainActivity::class.java, shadowOf(sdk.game).nextStartedActivity).setup()
        Sdk.settle()
        // A stack that the initial one is not: a fresh start would give Home alone.
        controller.get().pushEntry(ScanCodeFragment.Entry())
        Sdk.settle()
        // After recreate, controller.get() returns the new activity, whose stack must still hold
        // the pushed entry above Home.
        controller.recreate()
        Sdk.settle()
        val a = controller.get()
        assertEquals(listOf(HomeFragment.Entry::class.java, ScanCodeFragment.Entry::class.java), stack(a))
        assertShows(a, "Scan a code")
    }
}
