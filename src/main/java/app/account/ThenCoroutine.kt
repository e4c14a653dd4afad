/*
 * Awaits the promise and returns the callback's value for its result; failures propagate to the
 * caller.
 */
package app.account

import kotlinx.coroutines.Deferred

class ThenCoroutine(private val promise: Deferred<Any?>, private val callback: (Any?) -> Any?) {

    suspend fun run(): Any? {
        return callback(promise.await())
    }
}
