/*
 * Passes the outcome of only the most recently watched deferred to onSuccess or onFail. Earlier
 * deferreds still complete, but their results are dropped.
 */
package app.account

import app.subscribeUiWith
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

class PromiseWatcher<V>(private val onSuccess: (V) -> Unit, private val onFail: (Exception) -> Unit) {
  private var promise: Deferred<V>? = null


  fun scheduleDelayed(delayMillis: Long, block: () -> Deferred<V>) {
    watch(GlobalScope.async {
      // With a zero or negative delay the wait is skipped, and block runs at once inside the
      // coroutine.
      if (delayMillis > 0) delay(delayMillis)
      block().await()
    })
  }

  fun watch(promise: Deferred<V>){
    this.promise = promise
    // A later watch call replaces promise, so a stale completion fails this check and reaches
    // neither callback.
    promise.subscribeUiWith(this, { _, value -> if (this.promise == promise) onSuccess(value) }, { _, e -> if (this.promise == promise) onFail(e) })
  }
}
