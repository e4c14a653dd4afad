package app.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * Reading helpers shared by the models of this package: a missing key or a JSON null reads as
 * null, a missing array as an empty list.
 */
internal fun JSONObject.stringOrNull(key: String): String? = if (isNull(key)) null else optString(key)

internal fun JSONArray?.strings(): List<String> = if (this == null) emptyList() else (0 until length()).map { getString(it) }

internal fun <T> JSONArray?.objects(parse: (JSONObject) -> T): List<T> =
    if (this == null) emptyList() else (0 until length()).map { parse(getJSONObject(it)) }
