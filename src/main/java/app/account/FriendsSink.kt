package app.account

import com.sellerex.id.IdFriend

/**
 * The friends list as the game sees it. Every change is passed on to the listener, which hands it
 * to the game. Reset delivers a whole list (initial = true); Add and Remove deliver changed lists.
 */
class FriendsSink(private val listener: (IdFriendsData) -> Unit) : StateStore<IdFriendsData>() {
    // Held here because the store holds its listeners weakly.
    private val forward: (IdFriendsData?) -> Unit = { data -> data?.let(listener) }

    init {
        addListener(forward)
    }

    sealed class Action : StateTransform<IdFriendsData> {
        class Reset(@JvmField val friends: List<IdFriend>) : Action() {
            override fun invoke(state: IdFriendsData?) = IdFriendsData(friends, true)
        }

        /**
         * A friend already in the list is replaced by the new entry.
         */
        class Add(@JvmField val friends: List<IdFriend>) : Action() {
            override fun invoke(state: IdFriendsData?): IdFriendsData {
                val added = friends.map { it.supercellId }.toSet()
                val kept = state?.friends.orEmpty().filter { it.supercellId !in added }
                return IdFriendsData(kept + friends, false)
            }
        }

        /**
         * An scid that is not in the list changes nothing.
         */
        class Remove(@JvmField val scid: String) : Action() {
            override fun invoke(state: IdFriendsData?): IdFriendsData? {
                if (state == null || state.friends.none { it.supercellId == scid }) return state
                return IdFriendsData(state.friends.filter { it.supercellId != scid }, false)
            }
        }
    }
}
