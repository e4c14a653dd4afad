/*
 * Covers the account selector, login, tutorial and account settings flows with Robolectric.
 * Results are read from the strings ExampleGame records for each call the SDK makes to it. saved()
 * configures the game and sets its saved accounts before opening the window, so the selector lists
 * them. configure points the API, social API and asset URLs at ExampleGame's server URL. PIN login
 * goes through sendPin, reads the PIN the server issued for that address, and types it in. Row
 * clicks climb from a label to the nearest view with a click listener, and dialog contents are
 * read from the dialog fragment found by its tag.
 */
package app.profile.selector

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.sellerex.example.ExampleGame
import com.sellerex.id.IdAccount
import com.sellerex.id.IdConfiguration
import com.sellerex.id.R
import com.sellerex.id.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testkit.Sdk

@RunWith(RobolectricTestRunner::class)
class AccountsTest {
    private val alice = IdAccount("12-AB", "token-alice", "alice@example.com")
    private val bob = IdAccount("13-C0FFEE", "token-bob", "bob@example.com")

    /**
     * token defaults to empty and social features to on. The settings tests pass a game account
     * token and turn social features off.
     */
    private fun ExampleGame.configure(token: String = "", social: Boolean = true) {
        val url = ExampleGame.serverUrl
        config = IdConfiguration(apiUrl = url, socialApiUrl = url, assetsUrl = "$url/assets", game = "abc",
            gameAccountToken = token, socialFeatureEnabled = social)
    }

    private fun saved(sdk: Sdk, vararg accounts: IdAccount): MainActivity {
        sdk.game.configure()
        sdk.game.accounts = arrayOf(*accounts)
        return sdk.open()
    }

    /** Clicks the nearest clickable view around the text (rows take the click, not their labels). */
    private fun tap(activity: Activity, text: String) {
        var view: View = Sdk.viewWithText(activity, text)
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        Sdk.settle()
    }

    /**
     * Throws when no fragment has the tag or when it is not a DialogFragment. Callers use the
     * errorDialog and popupDialog tags.
     */
    private fun dialog(activity: MainActivity, tag: String): View =
        (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

    private fun texts(view: View): List<String> = when {
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun clickIn(view: View, text: String) {
        // Depth-first search for the first TextView with exactly this text. A missing view fails
        // at the !!.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(view)!!.performClick()
        Sdk.settle()
    }

    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /**
     * A down and an up with the same timestamp at point (1,1) make a tap through the view's touch
     * handling, not through performClick.
     */
    private fun touch(view: View) {
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1f, 1f, 0))
        Sdk.settle()
    }

    private fun sendPin(activity: Activity, address: String) {
        type(activity, R.id.loginInput, address)
        // Sdk.click finds the button by its text, so the address is typed first.
        Sdk.click(activity, "Send PIN")
    }

    @Test
    fun savedAccountsAreListedAndATappedOneIsLoaded() = Sdk().use { sdk ->
        val window = saved(sdk, alice, bob)
        assertTrue(Sdk.texts(window).toString(), Sdk.texts(window).containsAll(listOf("Alice", "Bob")))
        // Tapping a saved account passes its email, its token and true to loadAccount. Afterwards
        // the window is either finishing or has reported its dismissal.
        tap(window, "Alice")
        assertTrue(sdk.game.calls.toString(), "loadAccount(alice@example.com, null, token-alice, true)" in sdk.game.calls)
        assertTrue(window.isFinishing || "windowDidDismiss()" in sdk.game.calls)
    }

    @Test
    fun profilesLoadedAfterTheFallbackListReplaceIt() = Sdk().use { sdk ->
        val window = saved(sdk, alice, bob)
        val selector = window.supportFragmentManager.fragments.filterIsInstance<ProfileSelectorFragment>().single()
        // A failed load lists the saved accounts alone, by their emails, with no level.
        LoadProfilesFailedAction.INSTANCE.invoke(selector, java.io.IOException("offline"))
        Sdk.settle()
        assertTrue(Sdk.texts(window).toString(), Sdk.texts(window).containsAll(listOf("alice@example.com", "bob@example.com")))
        // The social client's profile load runs apart from the selector. The test waits for it,
        // then feeds its result in as if it arrived after the failure.
        val profiles = com.sellerex.id.SupercellId.sharedServices.socialClient.accounts
        assertTrue(Sdk.await { profiles.isCompleted })
        UpdateProfilesAction.INSTANCE.invoke(selector, profiles.getCompleted())
        Sdk.settle()
        // BobInAbc and Level 17 come only from the loaded profiles, which shows that the fallback
        // rows were replaced.
        assertTrue(Sdk.texts(window).toString(), Sdk.texts(window).containsAll(listOf("Alice", "Bob", "BobInAbc", "Level 17")))
    }

    @Test
    fun aRowScrolledInAfterRowsWithoutALevelShowsItsLevel() = Sdk().use { sdk ->
        val others = (1..12).map { IdAccount("9$it-AB", "token-x$it", "player$it@example.com") }
        val window = saved(sdk, bob, *others.toTypedArray(), alice)
        val list = window.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.profileList)
        // A scroll far larger than the list brings it to its end, where Alice's row is bound after
        // rows that have no level.
        list.scrollBy(0, 100000)
        Sdk.settle()
        assertTrue(Sdk.texts(window).toString(), Sdk.texts(window).containsAll(listOf("Alice", "Level 42")))
    }

    @Test
    fun anExpiredAccountAsksToLogInAgainWithItsEmail() = Sdk().use { sdk ->
        val window = saved(sdk, alice, IdAccount("13-C0FFEE", "", "bob@example.com"))
        tap(window, "Bob")
        assertTrue(texts(dialog(window, "errorDialog")).contains("Your login has expired. Please log in again."))
        // The login field is filled with that account's email, and nothing is loaded.
        assertEquals("bob@example.com", window.findViewById<EditText>(R.id.loginInput).text.toString())
        assertFalse(sdk.game.calls.any { it.startsWith("loadAccount") })
    }

    @Test
    fun aForgottenAccountIsConfirmedForgottenAndRemoved() = Sdk().use { sdk ->
        val window = saved(sdk, alice, bob)
        var row = Sdk.viewWithText(window, "Bob") as View
        // Climbs from the name to the row that holds the delete button.
        while (row.findViewById<View>(R.id.deleteAccountButton) == null) row = row.parent as View
        row.findViewById<View>(R.id.deleteAccountButton).performClick()
        Sdk.settle()
        clickIn(dialog(window, "popupDialog"), "Forget")
        // Forget passes the account's id and token to the game and removes only that row.
        assertTrue(sdk.game.calls.toString(), "forgetAccount(13-C0FFEE, token-bob)" in sdk.game.calls)
        assertFalse(Sdk.texts(window).contains("Bob"))
        assertTrue(Sdk.texts(window).contains("Alice"))
    }

    @Test
    fun logInWithAnotherIdOpensTheLoginScreen() = Sdk().use { sdk ->
        val window = saved(sdk, alice)
        Sdk.click(window, "Log in with another ID")
        assertTrue(Sdk.texts(window).toString(), Sdk.texts(window).contains("Send PIN"))
    }

    @Test
    fun loggingInToAnAccountOfThisGameLoadsIt() = Sdk().use { sdk ->
        val window = sdk.open("login")
        sendPin(window, "alice@example.com")
        // Sending a PIN stores a pending email login with the game before the PIN step.
        assertTrue("setPendingLoginWithEmail(alice@example.com, false)" in sdk.game.calls)
        type(window, R.id.pinInput, sdk.server.pin("alice@example.com"))
        Sdk.click(window, "Confirm")
        // The token is not fixed in this test, so only the start and the end of the call are
        // matched.
        assertTrue(sdk.game.calls.toString(), sdk.game.calls.any { it.startsWith("loadAccount(alice@example.com, null, ") && it.endsWith(", true)") })
        assertTrue("clearPendingLogin()" in sdk.game.calls)
    }

    @Test
    fun loggingInToAnAccountNewToThisGameBindsIt() = Sdk().use { sdk ->
        val window = sdk.open("login")
        sendPin(window, "erin@example.com")
        type(window, R.id.pinInput, sdk.server.pin("erin@example.com"))
        Sdk.click(window, "Confirm")
        // An address with no account in this game leads to bindAccount, matched by pattern. The
        // pending login is checked as cleared only after the game reports the binding through
        // accountBound.
        assertTrue(sdk.game.calls.toString(), sdk.game.calls.any { it.matches(Regex("bindAccount\\(bind-\\w+, token-erin, ring:.*, erin@example.com, false\\)")) })
        com.sellerex.id.SupercellId.accountBound("bound")
        Sdk.settle()
        assertTrue("clearPendingLogin()" in sdk.game.calls)
    }

    @Test
    fun aSeededPlayerLogsInByPhone() = Sdk().use { sdk ->
        val window = sdk.open("login")
        sendPin(window, "+1 201-555-0104")
        // The typed number, with its spaces and dash, is stored as pending only in digits with a
        // leading plus.
        assertTrue(sdk.game.calls.toString(), "setPendingLoginWithPhone(+12015550104, false)" in sdk.game.calls)
        type(window, R.id.pinInput, sdk.server.pin("+12015550104"))
        Sdk.click(window, "Confirm")
        // For a phone login the email argument is null and the number takes the second place.
        assertTrue(sdk.game.calls.toString(), "loadAccount(null, +12015550104, 15-BEEF, true)" in sdk.game.calls)
    }

    @Test
    fun aWrongPinAndAnEmptyFieldShowTheirErrors() = Sdk().use { sdk ->
        val window = sdk.open("login")
        // With the field empty, Send PIN is refused with the phone number message.
        Sdk.click(window, "Send PIN")
        assertTrue(texts(dialog(window, "errorDialog")).contains("That phone number is not valid."))
        sendPin(window, "alice@example.com")
        val pin = sdk.server.pin("alice@example.com")
        // Tries an empty PIN and a six-digit PIN that differs from the issued one: 000000, or
        // 111111 when the issued PIN is 000000.
        for (wrong in listOf("", if (pin == "000000") "111111" else "000000")) {
            type(window, R.id.pinInput, wrong)
            Sdk.click(window, "Confirm")
            assertTrue(wrong, texts(dialog(window, "errorDialog")).contains("That code is not right. Check it and try again."))
        }
        // No wrong PIN leads to a load.
        assertFalse(sdk.game.calls.any { it.startsWith("loadAccount") })
    }

    @Test
    fun aPendingLoginIsRestoredAtThePinStep() = Sdk().use { sdk ->
        sendPin(sdk.open("login"), "alice@example.com")
        sdk.game.configure()
        sdk.game.accounts = arrayOf(alice)
        val window = sdk.open()
        assertTrue(Sdk.texts(window).toString(), Sdk.texts(window).contains("We sent a PIN to alice@example.com."))
        type(window, R.id.pinInput, sdk.server.pin("alice@example.com"))
        Sdk.click(window, "Confirm")
        assertTrue(sdk.game.calls.toString(), sdk.game.calls.any { it.startsWith("loadAccount(alice@example.com") })
    }

    @Test
    fun withoutAProfileTheWelcomeOffersLogInAndRegister() = Sdk().use { sdk ->
        sdk.game.currentAccount = null
        sdk.game.tutorialComplete = true
        val window = sdk.open()
        assertTrue(Sdk.texts(window).toString(), Sdk.texts(window).containsAll(listOf("Log in", "Register")))
        Sdk.click(window, "Register")
        assertTrue(Sdk.texts(window).toString(), Sdk.texts(window).contains("Continue"))
    }

    @Test
    fun theTutorialComesFirstAndItsEndLeadsToTheWelcome() = Sdk().use { sdk ->
        sdk.game.currentAccount = null
        val window = sdk.open()
        assertTrue(Sdk.texts(window).toString(), Sdk.texts(window).contains("One ID"))
        // Three tutorial pages: two Next clicks, then Done, which tells the game the tutorial is
        // complete and moves on to the welcome.
        Sdk.click(window, "Next")
        Sdk.click(window, "Next")
        Sdk.click(window, "Done")
        assertTrue("setTutorialComplete()" in sdk.game.calls)
        assertTrue(Sdk.texts(window).toString(), Sdk.texts(window).containsAll(listOf("Log in", "Register")))
    }

    @Test
    fun withSocialFeaturesOffTheAccountShowsItsGamesAndSettings() = Sdk().use { sdk ->
        sdk.game.configure("game-token-abc", social = false)
        val window = sdk.open()
        assertTrue(Sdk.texts(window).toString(), Sdk.texts(window).containsAll(listOf("Games", "Settings", "ABC Arena")))
        // The settings tab is switched by touch events.
        touch(window.findViewById(R.id.accountSettingsTab))
        assertTrue(Sdk.texts(window).toString(), Sdk.texts(window).contains("Send me news and offers"))
    }

    @Test
    fun settingsSendTheMarketingChoiceAndLogOut() = Sdk().use { sdk ->
        sdk.game.configure("game-token-abc", social = false)
        var window = sdk.open()
        touch(window.findViewById(R.id.accountSettingsTab))
        val box = window.findViewById<CheckBox>(R.id.settingsMarketingCheckBox)
        // Marketing consent starts checked.
        assertTrue(box.isChecked)
        box.performClick()
        Sdk.settle()
        // Unchecking sends the choice. A newly opened window reads it back from the server as
        // unchecked.
        window = sdk.open()
        touch(window.findViewById(R.id.accountSettingsTab))
        assertFalse("refused consent is kept by the server", window.findViewById<CheckBox>(R.id.settingsMarketingCheckBox).isChecked)
        Sdk.click(window, "Log out")
        // Log out asks again in a popup whose confirm button also reads Log out.
        clickIn(dialog(window, "popupDialog"), "Log out")
        assertTrue(sdk.game.calls.toString(), "logOut()" in sdk.game.calls)
    }
}
