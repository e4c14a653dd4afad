package app.model

import org.json.JSONObject

/**
 * Another player's public profile, as /api/profile.get (with scid or profileId) and accepted
 * requests return it. details is the id of the game the player is in now. JSON: `{"scid", "name"?,
 * "avatarImage"?, "connectedSystems"?: [ConnectedAccount], "relationship"?: {..}, "playing"?,
 * "highlighted"?}`.
 */
data class Profile(
    @JvmField val scid: String,
    @JvmField val name: String?,
    @JvmField val avatarImage: String?,
    @JvmField val connectedAccounts: List<ConnectedAccount>,
    @JvmField val relationship: Relationship,
    @JvmField val details: String?,
    @JvmField val highlighted: Boolean,
) {
    constructor(json: JSONObject) : this(
        json.getString("scid"),
        json.stringOrNull("name"),
        json.stringOrNull("avatarImage"),
        json.optJSONArray("connectedSystems").objects(::ConnectedAccount),
        Relationship.parse(json.optJSONObject("relationship"), Relationship.NotConnected),
        json.stringOrNull("playing"),
        json.optBoolean("highlighted"),
    )
}
