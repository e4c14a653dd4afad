/*
 * Drives the public profile screens with Robolectric and checks each relationship change against
 * the server's record. openProfile starts the app through present() and takes the activity intent
 * it launched. It adds a PUBLIC_PROFILE extra, so a new MainActivity opens straight onto that
 * profile. Confirmation and error dialogs have their own windows, so the dialog helpers search the
 * decor views of attached DialogFragments. Direct form POSTs made with another player's token move
 * server state on behind the screen. relationship() reads the type back from profile.get so it can
 * be compared with what the screen shows.
 */
package app.profile.friends

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.account.ScidEncoder
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.MainActivity
import idsdk.internal.core.ui.scan.ImageFrameSource
import idsdk.internal.core.ui.scan.ScanCodeFragment
import java.net.URL
import java.net.URLEncoder
import javax.net.ssl.HttpsURLConnection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testkit.Sdk

@RunWith(RobolectricTestRunner::class)
class PublicProfileTest {
    /**
     * Expected codes come from the same encoder, so the assertions do not depend on its output
     * format. An id it cannot read fails at the !!.
     */
    private fun code(scid: String) = ScidEncoder.INSTANCE.toCompactId(scid)!!

    /** present() with the PUBLIC_PROFILE extra the SDK puts in for a friend. */
    private fun openProfile(sdk: Sdk, scid: String): MainActivity {
        SupercellId.present(sdk.game, null, null)
        Sdk.settle()
        // The activity that present() started is taken from the shadow's queue, and its intent is
        // reused with the extra, a JSON object holding only an scid.
        val intent = shadowOf(sdk.game).nextStartedActivity.putExtra("PUBLIC_PROFILE", """{"scid":"$scid"}""")
        // setup() takes the activity through create, start and resume, and the settle that follows
        // lets the profile load.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { Sdk.settle() }
    }

    /** Texts of the open dialogs (popups and errors have their own windows). */
    private fun dialogTexts(a: FragmentActivity): List<String> = ArrayList<String>().also { out ->
        a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { d -> d.dialog?.window?.let { collect(it.decorView, out) } }
    }

    private fun collect(v: View, out: MutableList<String>) {
        if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), out)
    }

    private fun find(v: View, text: String): View? {
        if (v is TextView && v.text.toString() == text) return v
        // The first match in depth-first order wins.
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun clickInDialog(a: FragmentActivity, text: String) {
        // Clicks the first matching view across all dialogs. When there is none, the test fails
        // and lists what the dialogs show.
        a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .firstNotNullOfOrNull { d -> d.dialog?.window?.let { find(it.decorView, text) } }
            ?.performClick() ?: error("no \"$text\" in ${dialogTexts(a)}")
        Sdk.settle()
    }

    /** The dialog's question, then its button. */
    private fun confirm(a: MainActivity, button: String, dialogButton: String) {
        // The profile button opens a confirmation dialog, whose action button is then clicked.
        Sdk.click(a, button)
        clickInDialog(a, dialogButton)
    }

    private fun post(sdk: Sdk, path: String, token: String, form: String): String {
        val c = URL(sdk.server.url + "/api/" + path).openConnection() as HttpsURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Authorization", "Bearer $token")
        // The server reads the body as a URL-encoded form.
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write(form.toByteArray()) }
        // Returns the raw reply body, and callers pick fields out of the JSON with regexes.
        return c.inputStream.bufferedReader().readText()
    }

    /**
     * Builds the scids field as a URL-encoded JSON array: scids of 15-BEEF gives the encoded form
     * of a one-element array holding that id in quotes.
     */
    private fun scids(vararg s: String) = "scids=" + URLEncoder.encode(s.joinToString(",", "[", "]") { "\"$it\"" }, "UTF-8")

    /** Alice's relationship with scid as the server has it. */
    private fun relationship(sdk: Sdk, scid: String) =
        Regex("\"relationship\":\\{\"type\":\"(\\w+)\"").find(post(sdk, "profile.get", "token-alice", "scid=$scid"))!!.groupValues[1]

    /** Clicks the row (the nearest clickable parent) showing text. */
    private fun clickRow(a: MainActivity, text: String) {
        var v: View = Sdk.viewWithText(a, text)
        // Climbs from the text to the first ancestor with a click listener. Reaching the root
        // without one fails on the cast.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        Sdk.settle()
    }

    @Test
    fun aFriendRowOpensTheProfileAndRemoveGoesToTheServer() = Sdk().use { sdk ->
        val a = openProfile(sdk, "14-D00D")
        // Carol's profile lists her friends. Clicking Bob's row opens his profile, which shows his
        // code and the friendship.
        clickRow(a, "Bob")
        assertTrue(Sdk.texts(a).toString(), Sdk.texts(a).containsAll(listOf("Bob", code("13-C0FFEE"), "You are friends")))
        // Remove turns the button into Add friend and ends the friendship on the server as well.
        confirm(a, "You are friends", "Remove")
        assertTrue(Sdk.texts(a).toString(), "Add friend" in Sdk.texts(a))
        assertEquals("NOT_CONNECTED", relationship(sdk, "13-C0FFEE"))
    }

    @Test
    fun theExtraOpensAProfileWhereARequestIsSentAndCancelled() = Sdk().use { sdk ->
        val a = openProfile(sdk, "15-BEEF")
        assertTrue(Sdk.texts(a).toString(), Sdk.texts(a).containsAll(listOf("Dan", code("15-BEEF"), "Add friend")))
        // Send moves the button to Request sent and records INVITE_SENT. Delete then returns both
        // to where they started.
        confirm(a, "Add friend", "Send")
        assertTrue(Sdk.texts(a).toString(), "Request sent" in Sdk.texts(a))
        assertEquals("INVITE_SENT", relationship(sdk, "15-BEEF"))
        confirm(a, "Request sent", "Delete")
        assertTrue(Sdk.texts(a).toString(), "Add friend" in Sdk.texts(a))
        assertEquals("NOT_CONNECTED", relationship(sdk, "15-BEEF"))
    }

    @Test
    fun eachChangeTheServerRefusesRollsBackWithItsError() = Sdk().use { sdk ->
        // The server's state moves on behind the shown profiles, so each change is refused.
        val dan = openProfile(sdk, "15-BEEF")
        // Alice sends the request directly first, so the screen's Send meets a request that
        // already exists.
        post(sdk, "friends.createRequest", "token-alice", scids("15-BEEF"))
        confirm(dan, "Add friend", "Send")
        assertTrue(dialogTexts(dan).toString(), "You have already sent a friend request to that player." in dialogTexts(dan))
        // The button is back in its earlier state, so the refused change was rolled back.
        assertTrue(Sdk.texts(dan).toString(), "Add friend" in Sdk.texts(dan))

        val erin = openProfile(sdk, "16-FACE")
        // Erin rejects the player's request, so the screen's Delete finds nothing to delete.
        post(sdk, "friends.rejectRequest", "token-erin", "scid=12-AB")
        confirm(erin, "Request sent", "Delete")
        assertTrue(dialogTexts(erin).toString(), "That friend request is no longer there." in dialogTexts(erin))
        assertTrue(Sdk.texts(erin).toString(), "Request sent" in Sdk.texts(erin))

        val bob = openProfile(sdk, "13-C0FFEE")
        // Bob removes the player, so the screen's Remove is refused.
        post(sdk, "friends.remove", "token-bob", "scid=12-AB")
        confirm(bob, "You are friends", "Remove")
        assertTrue(dialogTexts(bob).toString(), "You are not friends with that player." in dialogTexts(bob))
        assertTrue(Sdk.texts(bob).toString(), "You are friends" in Sdk.texts(bob))
    }

    @Test
    @Config(qualifiers = "w400dp-h1400dp")
    fun theFriendsTabSortsConnectedFirstWithStatusesAndAddsAtOnce() = Sdk().use { sdk ->
        post(sdk, "friends.createRequest", "token-dan", scids("14-D00D"))
        post(sdk, "friends.acceptRequest", "token-carol", scids("15-BEEF"))
        val a = openProfile(sdk, "14-D00D")
        val texts = Sdk.texts(a)
        assertTrue(texts.toString(), texts.containsAll(listOf("Carol", "Accept request", "Friends", "Friend request sent", "No mutual friends")))
        // connected (Bob, Erin) by name, then not connected (Dan)
        assertEquals(texts.toString(), listOf("Bob", "Erin", "Dan"), texts.filter { it in listOf("Bob", "Dan", "Erin") })
        // Add sends the request with no confirmation dialog, and Dan's row loses its
        // mutual-friends status.
        Sdk.click(a, "Add")
        assertTrue(Sdk.texts(a).toString(), "No mutual friends" !in Sdk.texts(a))
        assertEquals("INVITE_SENT", relationship(sdk, "15-BEEF"))
    }

    @Test
    fun theGamesTabShowsTheConnectedGames() = Sdk().use { sdk ->
        val a = openProfile(sdk, "14-D00D")
        Sdk.click(a, "Games")
        assertTrue(Sdk.texts(a).toString(), Sdk.texts(a).containsAll(listOf("Kart Rush", "CarolKart", "Level 5")))
        // The selected tab's label is drawn in black.
        assertEquals(ContextCompat.getColor(a, R.color.black), Sdk.viewWithText(a, "Games").currentTextColor)
    }

    @Test
    fun reportGoesToTheServer() = Sdk().use { sdk ->
        val a = openProfile(sdk, "15-BEEF")
        // The profile's button and the dialog's confirm button both read Report.
        confirm(a, "Report", "Report")
        assertTrue(dialogTexts(a).toString(), "Thank you. Your report was sent." in dialogTexts(a))
        // The server logs the report with the reporter's id and the reported id.
        assertTrue(sdk.server.log.any { it.contains("12-AB reported 15-BEEF") })
    }

    @Test
    fun aScannedCodeOpensThatProfileAndAsksToAdd() = Sdk().use { sdk ->
        val link = Regex("\"universalLink\":\"([^\"]+)\"").find(post(sdk, "profile.get", "token-alice", "scid=15-BEEF"))!!.groupValues[1]
        val m = QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 300, 300)
        // Pixels are in row-major order, so index it is column it % 300 of row it / 300. For
        // example, index 301 is column 1 of row 1.
        val qr = Bitmap.createBitmap(IntArray(300 * 300) { if (m.get(it % 300, it / 300)) Color.BLACK else Color.WHITE }, 300, 300, Bitmap.Config.ARGB_8888)
        // The frame source factory is shared static state, so the previous one is put back in
        // finally, whether or not the test passes.
        val before = ScanCodeFragment.frameSourceFactory
        ScanCodeFragment.frameSourceFactory = { ImageFrameSource(qr) }
        try {
            sdk.open() // the home puts portraits.png in memory
            val a = sdk.open("scan-code")
            // Scanning the link opens Dan's profile and at once asks whether to send him a
            // request.
            assertTrue(Sdk.texts(a).toString(), Sdk.texts(a).containsAll(listOf("Dan", code("15-BEEF"))))
            assertTrue(dialogTexts(a).toString(), "Send a friend request?" in dialogTexts(a))
            // Dan's portrait stays in the header; no unknown picture lands over it
            assertTrue((a.findViewById<ImageView>(R.id.profile_avatar).drawable as RoundedBitmapDrawable).bitmap !== SupercellId.sharedServices.imageLoader.imageCache["unknown_user.png"])
        } finally {
            ScanCodeFragment.frameSourceFactory = before
        }
    }

    @Test
    fun myCodePopupShowsTheOwnCode() = Sdk().use { sdk ->
        val a = sdk.open()
        // The home shows the player's own code, and clicking it opens a popup that repeats it.
        Sdk.click(a, code("12-AB"))
        assertTrue(dialogTexts(a).toString(), dialogTexts(a).containsAll(listOf("Your player code", code("12-AB"))))
    }
}
