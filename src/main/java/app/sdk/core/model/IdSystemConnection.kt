package app.sdk.core.model

import app.model.stringOrNull
import org.json.JSONObject

/**
 * What a confirmed login or registration gives: either an account still to be bound to the game
 * (BoundConnection, with the bind token the game's bindAccount takes) or just the account's scid.
 */
sealed class IdSystemConnection {
    /**
     * JSON: `{"bindToken", "scidToken", "scid"?, "email"?, "avatarImage"?}`.
     */
    data class BoundConnection(
        @JvmField val bindToken: String,
        @JvmField val scidToken: String,
        @JvmField val scid: String?,
        @JvmField val email: String?,
        @JvmField val avatarImage: String?,
    ) : IdSystemConnection() {
        constructor(json: JSONObject) : this(
            json.getString("bindToken"),
            json.getString("scidToken"),
            json.stringOrNull("scid"),
            json.stringOrNull("email"),
            json.stringOrNull("avatarImage"),
        )
    }

    data class ScidConnection(@JvmField val scid: String) : IdSystemConnection()

    object IdSystemConnectionParser {
        /** A bind token makes a BoundConnection; otherwise the reply must hold the scid. */
        fun parse(json: JSONObject): IdSystemConnection =
            if (json.has("bindToken")) BoundConnection(json) else ScidConnection(json.getString("scid"))
    }

    companion object {
        @JvmField
        val PARSER = IdSystemConnectionParser
    }
}
