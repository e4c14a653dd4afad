/*
 * Awaits the result and passes it to the callback, dropping any exception from either step,
 * cancellation included.
 */
package app.account

import kotlinx.coroutines.Deferred

internal class SuccessCoroutine(private val promise: Deferred<Any?>, private val callback: (Any?) -> Unit) {

    suspend fun run() {
        try {
            val result = promise.await()
            callback(result)
        } catch (e: Exception) {
            // Failures are ignored
        }
    }
}
