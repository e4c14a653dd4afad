package app.account

import kotlinx.coroutines.Deferred

/**
 * Shares one load per key: while a key's promise is running, get returns that promise and the
 * loader is not called again. A finished promise leaves the cache, so the next get loads anew.
 */
class PromiseCache<V>(private val loader: (String) -> Deferred<V>) {
    @JvmField
    val entries: MutableMap<String, Deferred<V>> = HashMap()

    operator fun invoke(key: String): Deferred<V> = get(key)

    fun get(key: String): Deferred<V> {
        val promise = synchronized(entries) {
            entries[key] ?: loader(key).also { entries[key] = it }
        }
        promise.invokeOnCompletion {
            synchronized(entries) {
                if (entries[key] === promise) entries.remove(key)
            }
        }
        return promise
    }
}
