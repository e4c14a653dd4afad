package base.app.sdk.services

import app.account.FriendsSink
import app.model.SimpleFriends

/**
 * Makes the fetched list the one the sink starts from; later additions and removals change it.
 */
class FriendsChangeHandler(private val sink: FriendsSink) : (SimpleFriends) -> SimpleFriends {
    override fun invoke(friends: SimpleFriends): SimpleFriends {
        sink.dispatch(FriendsSink.Action.Reset(friends.friends))
        return friends
    }
}
