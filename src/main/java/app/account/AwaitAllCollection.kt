/*
 * Awaits the deferreds one after another in iteration order and collects the results in that
 * order.
 */
package app.account

import kotlinx.coroutines.Deferred

suspend fun <T> awaitAll(promises: Collection<Deferred<T>>): List<T> {
  val results = ArrayList<T>(promises.size)

  for (promise in promises) {
    results.add(promise.await())
  }

  return results
}
