/*
 * Awaits the deferred, ignores a successful result, and hands any thrown Exception to onFail.
 */
package app.account

import kotlinx.coroutines.Deferred

suspend fun Deferred<*>.failUi(onFail: (Exception) -> Unit) {
    try {
      await()
    }catch (e: Exception) {
      onFail(e)
    }

}
