/*
 * The asset server named by IdConfiguration.assetsUrl: every asset is the file
 * "<assetsUrl>/<name>", fetched with an HTTPS GET. The manifest AssetManifest.json lists the
 * files ({"files": {"portraits.png": "<version>", ...}}) and may carry the remote configuration
 * ({"config": {...}}); AssetsLoaded applies it after SupercellId.preload downloads it.
 */
package app.ingame.tracking

import android.net.TrafficStats
import app.runAsync
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import javax.net.ssl.HttpsURLConnection
import lib.core.app.AssetLoadListener
import org.json.JSONObject

class AssetUrls(assetsUrl: String) {

    val baseUrl = assetsUrl.trimEnd('/')

    // When the manifest was last requested; SupercellId.preload asks at most every five minutes.
    var lastReloadTime: Date? = null

    // File name to version, from the last manifest applied.
    @Volatile
    var files: Map<String, String> = emptyMap()
        private set

    fun urlFor(name: String) = "$baseUrl/${name.trimStart('/')}"

    /**
     * Blocking: call it off the main thread.
     */
    fun downloadManifest(url: String): JSONObject = JSONObject(String(read(url), Charsets.UTF_8))

    fun apply(manifest: JSONObject) {
        val list = manifest.optJSONObject("files") ?: return
        files = list.keys().asSequence().associateWith { list.optString(it) }
    }

    /**
     * Blocking: the bytes of one asset.
     */
    fun download(name: String): ByteArray = read(urlFor(name))

    /**
     * Downloads again, in the background, the assets the listener names and hands each to it; an
     * asset that fails to download is skipped.
     */
    fun load(listener: AssetLoadListener) {
        runAsync {
            for (name in listener.names) {
                val data = try {
                    download(name)
                } catch (e: IOException) {
                    continue
                }
                listener.onLoaded(name, data)
            }
        }
    }

    private fun read(url: String): ByteArray {
        TrafficStats.setThreadStatsTag(10000)
        // As for the API: a non-HTTPS URL fails this cast.
        val connection = URL(url).openConnection() as? HttpsURLConnection ?: throw IOException("Cannot open connection")
        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
            throw IOException("Wrong response code $url ${connection.responseCode}").also { connection.disconnect() }
        }
        return connection.inputStream.use { it.readBytes() }
    }
}
