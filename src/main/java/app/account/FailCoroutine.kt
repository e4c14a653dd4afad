/*
 * Awaits the deferred, drops its value, and passes any thrown Exception to onFail.
 */
package app.account

import kotlinx.coroutines.Deferred

suspend fun Deferred<*>.fail(onFail: (Exception) -> Unit) {
  try {
    await()
  }catch (e: Exception) {
    onFail(e)
  }
}
