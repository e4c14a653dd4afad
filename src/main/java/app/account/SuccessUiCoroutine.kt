/*
 * Awaits the promise and hands its result to the callback; any exception from either step,
 * including cancellation, is swallowed.
 */
package app.account

import kotlinx.coroutines.Deferred

class SuccessUiCoroutine(private val promise: Deferred<Any?>, private val callback: (Any?) -> Unit) {

    suspend fun run() {
        try {
            val result = promise.await()
            callback(result)
        } catch (e: Exception) {
            // Failures are ignored
        }
    }
}
