package com.sellerex.id

import org.json.JSONException
import org.json.JSONObject

/**
 * A friend as the game gets it. A missing name or avatar is empty text. JSON: `{"scid", "name"?,
 * "avatarImage"?}`.
 */
data class IdFriend(
    val supercellId: String,
    val name: String,
    val avatarImage: String,
) {
    /** Throws JSONException when scid is missing. */
    constructor(json: JSONObject) : this(
        json.getString("scid"),
        if (json.isNull("name")) "" else json.optString("name"),
        if (json.isNull("avatarImage")) "" else json.optString("avatarImage"),
    )

    companion object {
        /** null when the object has no scid. */
        @JvmStatic
        fun fromJson(data: JSONObject): IdFriend? =
            try {
                IdFriend(data)
            } catch (e: JSONException) {
                null
            }
    }
}
