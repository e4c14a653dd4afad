/*
 * Awaits the promise, passes its result to block, then awaits the deferred that block returns.
 */
package app.account

import kotlinx.coroutines.Deferred

class ThenAsyncCoroutine(private val promise: Deferred<Any?>, private val block: (Any?) -> Deferred<Any?>) {

    suspend fun run(): Any? {
        return block(promise.await()).await()
    }
}
