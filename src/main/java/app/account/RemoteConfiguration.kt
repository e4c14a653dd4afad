package app.account

import org.json.JSONArray
import org.json.JSONObject

/**
 * The configuration that the asset server sends, read by ConfigKey. The JSON is kept as given
 * (one flat object: ConfigKey.Companion.toJsonConfig makes one from the nested form), so it can be
 * stored and read back. A missing or mistyped value reads as false, null or 0.
 */
class RemoteConfiguration(json: JSONObject?) {
    val json: JSONObject = json ?: JSONObject()

    fun getBoolean(key: ConfigKey): Boolean = json.optBoolean(key.key, false)

    fun getStringList(key: ConfigKey): List<String>? = json.optJSONArray(key.key)?.let { strings(it) }

    fun getIntList(key: ConfigKey): List<Int>? = json.optJSONArray(key.key)?.let { array ->
        (0 until array.length()).mapNotNull { (array.opt(it) as? Number)?.toInt() }
    }

    fun getNestedList(key: ConfigKey): List<List<String>>? = json.optJSONArray(key.key)?.let { array ->
        (0 until array.length()).mapNotNull { array.optJSONArray(it)?.let { inner -> strings(inner) } }
    }

    /**
     * The value is in seconds (fractions allowed); the result is in milliseconds.
     */
    fun getTimeInterval(key: ConfigKey): Long = (json.optDouble(key.key, 0.0) * 1000).toLong()

    private fun strings(array: JSONArray): List<String> = (0 until array.length()).mapNotNull { array.opt(it) as? String }
}
