/*
 * Awaits each deferred in turn and returns their results in array order.
 */
package app.account

import kotlinx.coroutines.Deferred

suspend fun <T> awaitAll(promises: Array<Deferred<T>>): List<T> {
  val results = ArrayList<T>(promises.size)

  for (promise in promises) {
    results.add(promise.await())
  }

  return results
}
