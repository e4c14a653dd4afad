package app.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * One player in a friends list. details is the id of the game the player is in now (null when not
 * in a game); mutualFriends counts friends shared with the signed-in player; highlighted marks an
 * entry to be shown emphasised. JSON: `{"scid", "name"?, "avatarImage"?, "playing"?,
 * "relationship"?: {..}, "mutualFriends"?, "highlighted"?}`.
 */
data class Friend(
    @JvmField val scid: String,
    @JvmField val name: String?,
    @JvmField val avatarImage: String?,
    @JvmField val details: String?,
    @JvmField val relationship: Relationship,
    @JvmField val mutualFriends: Int,
    @JvmField val highlighted: Boolean,
) {
    /** relationship applies when the entry carries none. */
    internal constructor(json: JSONObject, relationship: Relationship) : this(
        json.getString("scid"),
        json.stringOrNull("name"),
        json.stringOrNull("avatarImage"),
        json.stringOrNull("playing"),
        Relationship.parse(json.optJSONObject("relationship"), relationship),
        json.optInt("mutualFriends"),
        json.optBoolean("highlighted"),
    )

    companion object {
        /** Another player's friends; an entry without a relationship is NotConnected. */
        @JvmStatic
        fun parse(friends: JSONArray): List<Friend> = parse(friends, Relationship.NotConnected)

        internal fun parse(friends: JSONArray?, relationship: Relationship): List<Friend> =
            friends.objects { Friend(it, relationship) }

        /**
         * copy(...) for Java: each set bit of mask keeps that field of friend (bit 0 scid ... bit 6
         * highlighted), the others take the given value.
         */
        @JvmStatic
        fun copyWithDefaults(
            friend: Friend,
            scid: String?,
            name: String?,
            avatarImage: String?,
            details: String?,
            relationship: Relationship?,
            mutualFriends: Int,
            highlighted: Boolean,
            mask: Int,
        ): Friend =
            Friend(
                if (mask and 1 != 0) friend.scid else scid!!,
                if (mask and 2 != 0) friend.name else name,
                if (mask and 4 != 0) friend.avatarImage else avatarImage,
                if (mask and 8 != 0) friend.details else details,
                if (mask and 16 != 0) friend.relationship else relationship!!,
                if (mask and 32 != 0) friend.mutualFriends else mutualFriends,
                if (mask and 64 != 0) friend.highlighted else highlighted,
            )
    }
}
