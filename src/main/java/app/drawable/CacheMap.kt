package app.drawable

/**
 * A small map in insertion order that drops its oldest entry beyond maxSize (bitmaps are big).
 */
class CacheMap<K, V>(private val maxSize: Int = 8) : LinkedHashMap<K, V>() {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxSize
}
