package base.app.sdk.services

import app.account.IdFriendsData
import app.model.SimpleFriends

/**
 * The fetched list as the game gets it: the whole list (initial).
 */
object FriendsResultTransform : (SimpleFriends) -> IdFriendsData {
    override fun invoke(friends: SimpleFriends): IdFriendsData = IdFriendsData(friends.friends, true)
}
