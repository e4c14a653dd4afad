package app.model

import java.util.Date
import org.json.JSONObject

/**
 * The signed-in player's own profile. The change dates say from when name and avatar may be
 * changed again. JSON (own /api/profile.get, and the cache SaveProfileAction writes): `{"scid",
 * "name"?: {"name", "changeAllowed": ms}, "avatarImage"?: {"image", "changeAllowed": ms},
 * "qrCodeURL"?, "universalLink"?, "forcedOfflineStatus", "blockIncomingFriendRequests",
 * "availableSystems": [id], "connectedSystems": [ConnectedAccount]}`.
 */
data class OwnProfile(
    @JvmField val scid: String,
    @JvmField val name: String?,
    @JvmField val nameChangeAllowed: Date,
    @JvmField val avatarImage: String?,
    @JvmField val avatarChangeAllowed: Date,
    @JvmField val qrCodeUrl: String?,
    @JvmField val universalLink: String?,
    @JvmField val forcedOfflineStatus: Boolean,
    @JvmField val blockIncomingFriendRequests: Boolean,
    @JvmField val availableSystems: List<GameSystem>,
    @JvmField val connectedSystems: List<ConnectedAccount>,
) {
    constructor(json: JSONObject) : this(
        json.getString("scid"),
        json.optJSONObject("name")?.stringOrNull("name"),
        Date(json.optJSONObject("name")?.optLong("changeAllowed") ?: 0L),
        json.optJSONObject("avatarImage")?.stringOrNull("image"),
        Date(json.optJSONObject("avatarImage")?.optLong("changeAllowed") ?: 0L),
        json.stringOrNull("qrCodeURL"),
        json.stringOrNull("universalLink"),
        json.optBoolean("forcedOfflineStatus"),
        json.optBoolean("blockIncomingFriendRequests"),
        json.optJSONArray("availableSystems").strings().map(::GameSystem),
        json.optJSONArray("connectedSystems").objects(::ConnectedAccount),
    )
}
