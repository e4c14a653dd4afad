/*
 * Returns the awaited value, or the value onFail builds from the thrown Exception.
 */
package app.account

import kotlinx.coroutines.Deferred

suspend fun <T : Any> Deferred<T>.mapFail(onFail: (Exception) -> T): T {
  return try {
    await()
  } catch (e: Exception) {
    onFail(e)
  }
}
