package com.sellerex.id

import app.account.IdFriendsData

/**
 * Listens to the FriendsSink of one requestFriends call and hands each later change of the list
 * to the game while the token is current. The whole list the request starts from goes to the game
 * through FriendsRequestCallback.
 */
class FriendsListener(private val scidToken: String) : (IdFriendsData) -> Unit {
    override fun invoke(friends: IdFriendsData) {
        if (!friends.initial) {
            FriendsRequestCallback(scidToken)(friends)
        }
    }
}
