package com.sellerex.id

import app.account.IdFriendsData

/**
 * Hands the friends to the game, but only while the account whose token asked for them is still
 * the current one (the success side of FriendsFailureHandler).
 */
class FriendsRequestCallback(private val scidToken: String) : (IdFriendsData) -> Unit {
    override fun invoke(friends: IdFriendsData) {
        if (scidToken == SupercellId.sharedServices.account?.scidToken) {
            SupercellId.delegate?.friendsReceived(friends)
        }
    }
}
