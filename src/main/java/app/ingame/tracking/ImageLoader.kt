/*
 * Loads images and texts from the asset server (SessionManager.assetUrls) into the memory cache
 * (imageCache). Callbacks run on the main thread: load's callback gets a new BitmapDrawable, or
 * null when the image cannot be had, and true when it came from the memory cache at once;
 * requestText's callback gets the text, or the key itself when the texts have no such key.
 */
package app.ingame.tracking

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.fail
import app.runAsync
import app.runOnMainThread
import app.success
import com.sellerex.id.SupercellId
import java.io.IOException
import kotlinx.coroutines.Deferred
import org.json.JSONObject

class ImageLoader(context: Context) {

    private val resources = context.applicationContext.resources
    private val pending = HashMap<String, Deferred<Bitmap>>()

    val imageCache = ImageCache()

    // Names of the images in use, also after reset() dropped them from memory.
    val ids: Collection<String>
        get() = imageCache.ids

    fun load(name: String, callback: (Drawable?, Boolean) -> Unit) {
        val cached = imageCache[name]
        if (cached != null) {
            runOnMainThread { callback(BitmapDrawable(resources, cached), true) }
            return
        }
        // One download per name, however many views wait for it.
        val request = synchronized(pending) {
            pending.getOrPut(name) { runAsync { fetch(name) } }
        }
        request
            .success { bitmap -> runOnMainThread { callback(BitmapDrawable(resources, bitmap), false) } }
            .fail { runOnMainThread { callback(null, false) } }
    }

    fun put(name: String, data: ByteArray) {
        BitmapFactory.decodeByteArray(data, 0, data.size)?.let { imageCache.put(name, it) }
    }

    fun requestText(key: String, callback: (String) -> Unit) {
        val texts = imageCache.texts { file -> runAsync { parseTexts(SupercellId.sharedServices.assetUrls.download(file)) } }
        texts
            .success { map -> runOnMainThread { callback(map[key] ?: key) } }
            .fail {
                // Asked for again with the next text.
                imageCache.dropTexts(texts)
                runOnMainThread { callback(key) }
            }
    }

    /**
     * Drops the images from memory; their names are forgotten too.
     */
    fun clear() {
        imageCache.clear(false)
    }

    /**
     * Drops images and texts from memory; the names stay for ReloadAssetsAction.
     */
    fun reset() {
        imageCache.reset()
    }

    private fun fetch(name: String): Bitmap {
        try {
            val data = SupercellId.sharedServices.assetUrls.download(name)
            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size) ?: throw IOException("Cannot decode $name")
            imageCache.put(name, bitmap)
            return bitmap
        } finally {
            synchronized(pending) { pending.remove(name) }
        }
    }

    private fun parseTexts(data: ByteArray): Map<String, String> {
        val json = JSONObject(String(data, Charsets.UTF_8))
        return json.keys().asSequence().associateWith { json.optString(it) }
    }
}
