/*
 * An Activity that registers itself with the SDK as its delegate and answers the SDK's callbacks
 * from plain in-memory fields. Callbacks that change host state update the matching field, and
 * most callbacks also go through log. The companion's serverUrl is read only while an instance's
 * fields are initialised, so it must be set before the activity is built.
 */
package com.sellerex.example

import android.app.Activity
import android.os.Bundle
import app.account.IdFriendsData
import com.sellerex.id.IdAccount
import com.sellerex.id.IdConfiguration
import com.sellerex.id.IdIngameFriend
import com.sellerex.id.IdPendingLogin
import com.sellerex.id.IdPendingRegistration
import com.sellerex.id.SupercellId
import com.sellerex.id.SupercellIdDelegate

/**
 * An example game that hosts the SDK: it keeps its accounts, the pending login or registration, the
 * tutorial flag and the badge in memory, and prints every call the SDK makes to it.
 */
class ExampleGame : Activity(), SupercellIdDelegate {
    /** Where the game's servers are: set before the game starts (the stand-in server's address). */
    companion object {
        /**
         * Read only by the config initialiser, so changing it affects only instances created
         * afterwards.
         */
        var serverUrl = "https://127.0.0.1:8443"
    }

    /**
     * Built once per instance, and all three URLs come from serverUrl. The assets URL is serverUrl
     * with "/assets" appended.
     */
    override var config = IdConfiguration(
        apiUrl = serverUrl, socialApiUrl = serverUrl, assetsUrl = "$serverUrl/assets", game = "abc",
        gaTrackingId = "UA-EXAMPLE-1", gameAccountToken = "game-token-abc", gameAccountNickname = "AliceInAbc",
    )
    /**
     * The game starts with one signed-in account. Fields initialise in order, so the !! on the
     * next line sees this non-null value.
     */
    override var currentAccount: IdAccount? = IdAccount("12-AB", "token-alice", "alice@example.com")
    /**
     * Holds the same object as currentAccount. logOut clears only currentAccount, so the account
     * stays in this array.
     */
    override var accounts = arrayOf(currentAccount!!)
    /**
     * The reference never changes; the SDK sees these same two friends every time.
     */
    override val ingameFriends = arrayOf(IdIngameFriend("13-C0FFEE", "BobInAbc"), IdIngameFriend("15-BEEF", "DanAbc"))
    /**
     * Null means nothing is pending. The set methods fill this and the clear methods reset it.
     */
    override var pendingRegistration: IdPendingRegistration? = null
    override var pendingLogin: IdPendingLogin? = null
    /**
     * Only setTutorialComplete changes this, and only to true; nothing resets it.
     */
    var tutorialComplete = false
    /**
     * Holds only the latest count passed to setNotificationBadge.
     */
    var badge = 0
    /**
     * Holds every logged callback in call order and is never trimmed.
     */
    val calls = ArrayList<String>()

    /**
     * Each entry is recorded and also printed with a "[game]" prefix, so it appears in the run's
     * output.
     */
    private fun log(call: String) {
        calls.add(call)
        println("[game] $call")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is passed twice, once as the Android context and once as the delegate. This
        // runs after super.onCreate.
        SupercellId.setupWithDelegate(this, this)
    }

    /**
     * Only records the call; neither accounts nor currentAccount changes.
     */
    override fun bindAccount(token: String, scidToken: String, avatarName: String?, email: String?, blendWithExistingAccount: Boolean) =
        log("bindAccount($token, $scidToken, $avatarName, $email, $blendWithExistingAccount)")

    override fun logOut() {
        log("logOut()")
        currentAccount = null
    }

    /**
     * Only records the call; currentAccount stays as it was.
     */
    override fun loadAccount(tokenToLoad: String?, name: String?, scidToken: String, forceLoad: Boolean) =
        log("loadAccount($tokenToLoad, $name, $scidToken, $forceLoad)")

    override fun openSelfHelpPortal() = log("openSelfHelpPortal()")

    /**
     * Always reports the portal as unavailable.
     */
    override fun isSelfHelpPortalAvailable() = false

    override fun clearPendingRegistration() {
        log("clearPendingRegistration()")
        pendingRegistration = null
    }

    override fun clearPendingLogin() {
        log("clearPendingLogin()")
        pendingLogin = null
    }

    override fun setPendingRegistrationWithEmail(email: String, requestSaveFriends: Boolean) {
        log("setPendingRegistrationWithEmail($email, $requestSaveFriends)")
        pendingRegistration = IdPendingRegistration(email, null, requestSaveFriends)
    }

    override fun setPendingRegistrationWithPhone(phone: String) {
        log("setPendingRegistrationWithPhone($phone)")
        // A phone registration always stores requestSaveFriends as false. Only the email form
        // keeps the caller's flag.
        pendingRegistration = IdPendingRegistration(null, phone, false)
    }

    override fun setPendingLoginWithEmail(email: String, requestSaveFriends: Boolean) {
        log("setPendingLoginWithEmail($email, $requestSaveFriends)")
        pendingLogin = IdPendingLogin(email, null, requestSaveFriends)
    }

    override fun setPendingLoginWithPhone(phone: String, requestSaveFriends: Boolean) {
        log("setPendingLoginWithPhone($phone, $requestSaveFriends)")
        pendingLogin = IdPendingLogin(null, phone, requestSaveFriends)
    }

    override fun isTutorialComplete() = tutorialComplete

    override fun setTutorialComplete() {
        log("setTutorialComplete()")
        tutorialComplete = true
    }

    override fun setNotificationBadge(numberOfUnhandledNotifications: Int) {
        log("setNotificationBadge($numberOfUnhandledNotifications)")
        badge = numberOfUnhandledNotifications
    }

    override fun forgetAccount(supercellId: String, scidToken: String?) {
        log("forgetAccount($supercellId, $scidToken)")
        // Removes every account with that id and leaves the array's contents unchanged for an
        // unknown id. The token is only logged, and currentAccount is kept even when it matches.
        accounts = accounts.filter { it.supercellId != supercellId }.toTypedArray()
    }

    override fun windowDidDismiss() = log("windowDidDismiss()")

    override fun friendsReceived(friends: IdFriendsData) = log("friendsReceived(${friends.friends.map { it.supercellId + " " + it.name }}, initial=${friends.initial})")

    override fun friendsFailed() = log("friendsFailed()")

    /**
     * Logs only the byte count, the size and the other arguments; the image bytes are not kept.
     */
    override fun avatarImageData(data: ByteArray, width: Int, height: Int, length: Int, avatarString: String?) =
        log("avatarImageData(${data.size} bytes, ${width}x$height, $length, $avatarString)")
}
