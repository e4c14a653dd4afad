package com.sellerex.id

import app.account.IdFriendsData

/**
 * What the game implements for the SDK (given to SupercellId.setupWithDelegate): its
 * configuration, the accounts it keeps, the pending login or registration, the tutorial flag, and
 * the calls by which the SDK hands accounts, friends and images to the game.
 */
interface SupercellIdDelegate {
    /** null: the SDK uses IdConfiguration.DEFAULT. */
    val config: IdConfiguration?

    val currentAccount: IdAccount?

    val accounts: Array<IdAccount>

    val ingameFriends: Array<IdIngameFriend>

    val pendingRegistration: IdPendingRegistration?

    val pendingLogin: IdPendingLogin?

    /** The game binds the account and answers with SupercellId.accountBound/accountAlreadyBound/accountBindingFailed. */
    fun bindAccount(
        token: String,
        scidToken: String,
        avatarName: String?,
        email: String?,
        blendWithExistingAccount: Boolean,
    )

    fun logOut()

    fun loadAccount(
        tokenToLoad: String?,
        name: String?,
        scidToken: String,
        forceLoad: Boolean,
    )

    fun openSelfHelpPortal()

    fun isSelfHelpPortalAvailable(): Boolean

    fun clearPendingRegistration()

    fun clearPendingLogin()

    fun setPendingRegistrationWithEmail(email: String, requestSaveFriends: Boolean)

    fun setPendingRegistrationWithPhone(phone: String)

    fun setPendingLoginWithEmail(email: String, requestSaveFriends: Boolean)

    fun setPendingLoginWithPhone(phone: String, requestSaveFriends: Boolean)

    fun isTutorialComplete(): Boolean

    fun setTutorialComplete()

    fun setNotificationBadge(numberOfUnhandledNotifications: Int)

    fun forgetAccount(supercellId: String, scidToken: String?)

    fun windowDidDismiss()

    /** The player's friends, after SupercellId.requestFriends and whenever they change. */
    fun friendsReceived(friends: IdFriendsData)

    /** SupercellId.requestFriends could not get the friends. */
    fun friendsFailed()

    /**
     * The picture for SupercellId.requestImageDataForAvatarString: data is a PNG of width x height
     * pixels, length bytes long; avatarString is the string it was asked for.
     */
    fun avatarImageData(
        data: ByteArray,
        width: Int,
        height: Int,
        length: Int,
        avatarString: String?,
    )
}
