/*
 * Wraps a JSON-over-HTTPS POST API for subclasses. request joins the trimmed base URL and path,
 * sends form-encoded parameters with a language header and an optional bearer token on the IO
 * dispatcher, and yields the parsed body as a Deferred. Status codes other than 200 or 201 raise
 * ApiCodeException, while handleResponse and handleResponseData check the body's "ok" flag and
 * unwrap "data".
 */
package api.account

import android.net.TrafficStats
import app.localeTag
import com.sellerex.id.SupercellId
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject

abstract class BaseApi(url: String, token: String?) {

    private val className = javaClass.simpleName
    private lateinit var baseUrl: String
    private var token: String? = null

    fun handleResponseData(result: JSONObject) = handleResponse(result).getJSONObject("data")

    /**
     * Non-string entries are skipped, so ["a", 3, "b"] gives [a, b]; a missing or non-array
     * "warnings" gives an empty list.
     */
    fun parseWarnings(result: JSONObject) = result.optJSONArray("warnings")?.let { warnings ->
        ArrayList<String>().apply {
            for (i in 0 until warnings.length()) {

                val warn = warnings.opt(i)

                if(warn is String)
                    add(warn)
            }
        }
    } ?: emptyList()

    /**
     * Each key and value is URL-encoded as UTF-8 before joining, e.g. {q: "a b", n: "1"} becomes
     * q=a+b&n=1 in map iteration order.
     */
    private fun encodeParams(params: Map<String, String>) = params.entries.joinToString("&") { entry ->
        URLEncoder.encode(entry.key, "UTF-8") + "=" + URLEncoder.encode(entry.value, "UTF-8")
    }

    fun handleResponse(response: JSONObject): JSONObject {
        // getBoolean throws JSONException when "ok" is absent or not a boolean, so a malformed
        // body fails before any error lookup.
        if(response.getBoolean("ok")) {

            return response
        }

        // Falls back to "generic" when the body carries no "error" value.
        throw ApiException(response.optString("error", "generic"))
    }

    /**
     * Runs after the property initializers above, so configure overwrites token's null default
     * instead of being reset by it.
     */
    init {
        configure(url, token)
    }

    fun configure(aBaseUrl: String, aToken: String?) {
        baseUrl = aBaseUrl.trimEnd('/')
        token = aToken
    }

    @JvmOverloads
    open fun request(path: String, params: Map<String, String>? = null, token: String? = null): Deferred<JSONObject> {
        return GlobalScope.async(Dispatchers.IO) {
            // Tag the socket traffic of this thread for network statistics
            TrafficStats.setThreadStatsTag(10000)

            // A non-HTTPS URL yields a connection that fails this cast, which raises IOException.
            val conn = URL("$baseUrl/${path.trimStart('/')}").openConnection() as? HttpsURLConnection ?: throw IOException("Cannot open connection")
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Accept-Language", localeTag(SupercellId.sharedServices.config.locale))

            // Parameter token overrides this.token
            var auth = token ?: this@BaseApi.token

            // Authorization is left out when the token is null or empty, or when
            // SupercellId.forcedView equals "login".
            if (!auth.isNullOrEmpty() && SupercellId.forcedView != "login") {

                conn.setRequestProperty("Authorization", "Bearer $auth")
            }

            if (params != null) {
                val body = encodeParams(params)
                val postData = body.toByteArray()
                val encodeParams = encodeParams(params)
                val postDataLength = postData.size
                // The fixed length must equal the number of bytes written below, which is why it
                // is taken from postData.
                conn.setFixedLengthStreamingMode(postDataLength)
                conn.outputStream.use {

                    it.write(postData)
                    it.flush()
                }
            }

            // Reading responseCode completes the request; the code is attached to the exception so
            // callers can branch on it.
            if (conn.responseCode != HttpURLConnection.HTTP_OK && conn.responseCode != HttpURLConnection.HTTP_CREATED) {
                // The connection is released once the failure (with its code) is made.
                throw ApiCodeException("Wrong response code $path ${conn.responseCode}", conn.responseCode).also { conn.disconnect() }
            }

            // The whole body is read as text and parsed; a non-JSON body throws JSONException,
            // which is kept in the Deferred until it is awaited.
            JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
        }
    }
}
