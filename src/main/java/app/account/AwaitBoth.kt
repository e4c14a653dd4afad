/*
 * Awaits first and then second, and pairs their results in that order.
 */
package app.account

import kotlinx.coroutines.Deferred

suspend fun <A, B> awaitBoth(first: Deferred<A>, second: Deferred<B>): Pair<A, B> {
  val a = first.await()
  val b = second.await()

  return Pair(a, b)
}
