package app.ingame.tracking

import android.graphics.Bitmap
import kotlinx.coroutines.Deferred

/**
 * The memory cache of the asset server's files: decoded images by name, the names of the images
 * in use (kept when the images are dropped, so they can be loaded again) and the texts of the
 * current language.
 */
class ImageCache {

    private val bitmaps = HashMap<String, Bitmap>()
    private val names = LinkedHashSet<String>()
    private var textsLanguage = "en"
    private var texts: Deferred<Map<String, String>>? = null

    val ids: Collection<String>
        get() = synchronized(this) { names.toList() }

    @Synchronized
    operator fun get(name: String): Bitmap? = bitmaps[name]

    @Synchronized
    fun put(name: String, bitmap: Bitmap) {
        bitmaps[name] = bitmap
        names.add(name)
    }

    /**
     * A new language drops the texts of the old one.
     */
    @Synchronized
    fun setLanguage(language: String) {
        if (language != textsLanguage) {
            textsLanguage = language
            texts = null
        }
    }

    /**
     * The texts file of the current language, "texts_<language>.json", loaded once by load.
     */
    @Synchronized
    fun texts(load: (String) -> Deferred<Map<String, String>>): Deferred<Map<String, String>> =
        texts ?: load("texts_$textsLanguage.json").also { texts = it }

    @Synchronized
    fun dropTexts(failed: Deferred<Map<String, String>>) {
        if (texts === failed) texts = null
    }

    @Synchronized
    fun clear(keepNames: Boolean) {
        bitmaps.clear()
        if (!keepNames) names.clear()
    }

    @Synchronized
    fun reset() {
        clear(true)
        texts = null
    }
}
