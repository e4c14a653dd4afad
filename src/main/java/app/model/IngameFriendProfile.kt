package app.model

import org.json.JSONArray

/**
 * A friend of the player in the game (as the game reports it) with what that player's profile
 * shows; username is the game's name for them.
 */
data class IngameFriendProfile(
    @JvmField val scid: String,
    @JvmField val name: String?,
    @JvmField val avatarImage: String?,
    @JvmField val relationship: Relationship,
    @JvmField val username: String?,
) {
    companion object {
        /** profiles: Profile entries of /api/profiles.list; usernames: the game's names by scid. */
        fun parse(profiles: JSONArray, usernames: Map<String, String>): List<IngameFriendProfile> =
            profiles.objects(::Profile).map { IngameFriendProfile(it.scid, it.name, it.avatarImage, it.relationship, usernames[it.scid]) }
    }
}
