/*
 * Drives the registration flow in the SDK window from onboarding through Register to the contact,
 * PIN and done pages, and checks both the screen and the calls the example game records. Each test
 * builds its own Sdk and opens the window with no signed-in account. It then types into fields and
 * clicks by shown text or by view id, letting the main looper settle so server replies land before
 * each assertion. The game's pending registration is the state the tests share: a valid contact
 * sets it, a bad PIN, a reopened window and a failed binding all keep it, and a reported binding
 * clears it.
 */
package app.register.flow

import android.widget.EditText
import android.widget.Spinner
import com.sellerex.id.IdAccount
import com.sellerex.id.IdPendingRegistration
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.MainActivity
import idsdk.internal.core.util.IdError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testkit.Sdk

@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    /** The text key of the error dialog on screen (null without one), closing it. */
    private fun error(a: MainActivity): String? {
        // Returns null when no fragment has the errorDialog tag. Removing the dialog with
        // commitNow means the next call sees only a newer error, not this one again.
        val dialog = a.supportFragmentManager.findFragmentByTag("errorDialog") ?: return null
        val key = dialog.arguments?.getParcelable<IdError>("error")?.textKey
        a.supportFragmentManager.beginTransaction().remove(dialog).commitNow()
        return key
    }

    /** Onboarding of a game with a game-account token and no signed-in account → Register. */
    private fun openRegistration(sdk: Sdk): MainActivity {
        sdk.game.currentAccount = null
        sdk.game.tutorialComplete = true
        return sdk.open().also { Sdk.click(it, "Register") }
    }

    /** The registration page on screen: 0 contact details, 1 PIN, 2 done. */
    private fun page(a: MainActivity) = a.findViewById<androidx.viewpager.widget.ViewPager>(R.id.flow_pager).currentItem

    /**
     * setText sends nothing by itself; the value is read only when a later click submits the page.
     */
    private fun type(a: MainActivity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    /**
     * Clicks by view id, unlike Sdk.click, which matches shown text, then settles so the work the
     * click starts can come back.
     */
    private fun click(a: MainActivity, id: Int) {
        a.findViewById<android.view.View>(id).performClick()
        Sdk.settle()
    }

    private fun confirmPin(sdk: Sdk, a: MainActivity, address: String) {
        // The PIN comes from the server for that address, so the test never fixes it in code.
        // Confirming must make bindAccount the game's last call, and the call log is the failure
        // message.
        type(a, R.id.registerPinInput, sdk.server.pin(address))
        Sdk.click(a, "Confirm")
        assertTrue(sdk.game.calls.toString(), sdk.game.calls.last().startsWith("bindAccount("))
    }

    @Test
    fun byEmailFromOnboardingThenResumedFromThePendingRegistrationToTheProfile() = Sdk().use { sdk ->
        val a = openRegistration(sdk)
        assertTrue(Sdk.texts(a).toString(), Sdk.texts(a).containsAll(listOf("Email", "Phone")))
        Sdk.click(a, "Continue")
        // An empty email is refused with register_invalid_email, and the flow stays on page 0.
        assertEquals("register_invalid_email", error(a))
        assertEquals(0, page(a))
        // An address without an @ is refused the same way, and neither refusal stores a pending
        // registration in the game.
        type(a, R.id.registerEmailInput, "nobody.example.com")
        Sdk.click(a, "Continue")
        assertEquals("register_invalid_email", error(a))
        assertTrue(sdk.game.calls.none { it.startsWith("setPendingRegistration") })

        type(a, R.id.registerEmailInput, "new@example.com")
        // The ticked marketing box shows up as the second argument, true, of the stored pending
        // registration.
        a.findViewById<android.widget.CheckBox>(R.id.registerEmailMarketing).isChecked = true
        Sdk.click(a, "Continue")
        assertTrue(sdk.game.calls.toString(), sdk.game.calls.contains("setPendingRegistrationWithEmail(new@example.com, true)"))
        assertEquals(1, page(a))
        assertTrue(Sdk.texts(a).toString(), Sdk.texts(a).contains("We sent a PIN to new@example.com."))
        // A malformed PIN gives pin_invalid but leaves the game's pending registration in place,
        // which the reopened window below relies on.
        type(a, R.id.registerPinInput, "999999x")
        Sdk.click(a, "Confirm")
        assertEquals("pin_invalid", error(a))

        // The game kept the pending registration: the next window opens at its PIN page.
        val b = sdk.open()
        assertEquals(1, page(b))
        assertTrue(Sdk.texts(b).toString(), Sdk.texts(b).contains("We sent a PIN to new@example.com."))
        confirmPin(sdk, b, "new@example.com")
        // Reports the binding as done, as the game would after bindAccount. After settling, the
        // pending registration is cleared and the done page is shown.
        SupercellId.accountBound("game-token-abc")
        Sdk.settle()
        assertTrue(sdk.game.calls.toString(), sdk.game.calls.contains("clearPendingRegistration()"))
        assertEquals(2, page(b))

        // The game now plays the new account.
        val created = sdk.server.log.last { it.contains("created account") }
        // The id is the word after "account " in the server's log line and the token is its last
        // word. As the game's current account, they let OK lead to Home with its friends list.
        sdk.game.currentAccount = IdAccount(created.substringAfter("account ").substringBefore(" "), created.substringAfterLast(" "), "new@example.com")
        Sdk.click(b, "OK")
        assertTrue(Sdk.texts(b).toString(), b.getBackStackEntries().last() is idsdk.internal.core.ui.home.HomeFragment.Entry && Sdk.texts(b).contains("Friends"))
    }

    @Test
    fun byPhoneWithItsRegionWithoutMarketingWhenTheGameAccountIsAlreadyBound() = Sdk().use { sdk ->
        val a = openRegistration(sdk)
        Sdk.click(a, "Phone")
        val region = a.findViewById<Spinner>(R.id.registerPhoneRegion)
        // Selects the spinner row whose label ends with (+358), so the local number typed below is
        // combined with that code.
        region.setSelection((0 until region.count).first { (region.getItemAtPosition(it) as String).endsWith("(+358)") })
        type(a, R.id.registerPhoneInput, "12")
        // "12" is refused with register_invalid_phone, and nothing is stored in the game.
        click(a, R.id.registerPhoneButton)
        assertEquals("register_invalid_phone", error(a))
        assertTrue(sdk.game.calls.none { it.startsWith("setPendingRegistration") })

        // The space and the leading 0 are dropped: "040 1234567" with +358 is stored as
        // +358401234567, and the call has no marketing argument.
        type(a, R.id.registerPhoneInput, "040 1234567")
        click(a, R.id.registerPhoneButton)
        assertTrue(sdk.game.calls.toString(), sdk.game.calls.contains("setPendingRegistrationWithPhone(+358401234567)"))
        confirmPin(sdk, a, "+358401234567")
        // When the game reports its account as already bound, that error is shown and the flow
        // stays on the PIN page instead of moving to done.
        SupercellId.accountAlreadyBound()
        Sdk.settle()
        assertEquals("gameclient_error_accountAlreadyBound", error(a))
        assertEquals(1, page(a))
    }

    @Test
    fun aFailedBindingShowsItsErrorAndKeepsThePendingRegistration() = Sdk().use { sdk ->
        val a = openRegistration(sdk)
        type(a, R.id.registerEmailInput, "other@example.com")
        Sdk.click(a, "Continue")
        // With the marketing box left unticked, the stored flag is false.
        assertTrue(sdk.game.calls.toString(), sdk.game.calls.contains("setPendingRegistrationWithEmail(other@example.com, false)"))
        confirmPin(sdk, a, "other@example.com")
        // A failed binding shows its error but keeps the pending registration exactly as stored,
        // with a null second field and false, and the PIN page stays.
        SupercellId.accountBindingFailed()
        Sdk.settle()
        assertEquals("gameclient_error_accountBindingFailed", error(a))
        assertEquals(IdPendingRegistration("other@example.com", null, false), sdk.game.pendingRegistration)
        assertEquals(1, page(a))
    }
}
