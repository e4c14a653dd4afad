/*
 * Awaits a deferred result and reports it to callbacks bound to a weakly held view. Each callback
 * is skipped once the view has been collected, and onComplete runs after both success and failure.
 */
package app.account

import java.lang.ref.WeakReference
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ensureActive

class SubscribeUiWithRunner(
    private val promise: Deferred<Any?>,
    private val viewRef: WeakReference<Any>,
    private val onSuccess: (Any, Any?) -> Unit,
    private val onError: (Any, Exception) -> Unit,
    private val onComplete: ((Any) -> Unit)?
) {

    suspend fun run() {
        try {
            val result = promise.await()
            viewRef.get()?.let { view ->
                onSuccess(view, result)
            }
        } catch (e: Exception) {
            // A cancelled caller is no failure: its cancellation is thrown on, with no callback.
            coroutineContext.ensureActive()
            // A cancelled promise with a still-active caller, or an exception thrown by onSuccess,
            // also ends up here.
            viewRef.get()?.let { view ->
                onError(view, e)
            }
        }

        viewRef.get()?.let { view ->
            onComplete?.invoke(view)
        }
    }
}
