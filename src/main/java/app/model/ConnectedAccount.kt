package app.model

import org.json.JSONObject

/**
 * A player's account in one game. system is the game's id (it also names the level text
 * "player_level_info_<system>" and identifies the account in lists); username is the in-game name;
 * progress holds the level values shown in that text as {1}, {2}, ...; deeplink opens the game.
 * JSON: `{"system", "username"?, "progress"?: [..], "deeplink"?}` (the form SaveProfileAction
 * writes).
 */
data class ConnectedAccount(
    @JvmField val system: String,
    @JvmField val username: String?,
    @JvmField val progress: List<String>?,
    @JvmField val deeplink: String?,
) {
    constructor(json: JSONObject) : this(
        json.getString("system"),
        json.stringOrNull("username"),
        json.optJSONArray("progress")?.strings(),
        json.stringOrNull("deeplink"),
    )
}
