package base.app.sdk.services

import app.account.FriendsRepository
import app.model.SimpleFriends

/**
 * When the friends the repository holds are not the ones just fetched, its lists are out of date:
 * the next getFriends loads them again.
 */
class FriendsUpdate(private val friends: FriendsRepository) : (SimpleFriends) -> SimpleFriends {
    override fun invoke(fetched: SimpleFriends): SimpleFriends {
        val held = friends.value?.success?.friends?.map { it.scid }?.toSet()
        if (held != null && held != fetched.friends.map { it.supercellId }.toSet()) {
            friends.lastFetchTime = 0
        }
        return fetched
    }
}
