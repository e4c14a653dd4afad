package app.sdk.core.model

import org.json.JSONObject

/**
 * A game's request to connect to the account; system is the game's id. JSON: `{"system"}`.
 */
data class SystemConnectionRequest(@JvmField val system: String) {
    constructor(json: JSONObject) : this(json.getString("system"))
}
