package app.model

import com.sellerex.id.IdFriend
import org.json.JSONObject

/**
 * The friends list in the short form the game gets. JSON (data of /api/friends.list with format
 * SIMPLE): `{"friends": [{"scid", "name"?, "avatarImage"?}]}`.
 */
data class SimpleFriends(@JvmField val friends: List<IdFriend>) {
    constructor(json: JSONObject) : this(json.optJSONArray("friends").objects(::IdFriend))
}
