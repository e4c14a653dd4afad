package app.account

import android.os.Handler
import android.os.Looper
import java.util.WeakHashMap

/**
 * Holds one value that changes only through dispatch. A transform that returns an equal value
 * changes nothing and notifies nobody. Listeners are held weakly, so whoever adds one keeps a
 * reference to it; they are called later on the main thread (never inside dispatch), with the
 * new values in the order of the changes.
 */
abstract class StateStore<S> {
    @JvmField
    @Volatile
    var value: S? = null

    private val listeners = WeakHashMap<(S?) -> Unit, Int>()

    fun dispatch(transform: StateTransform<S>) {
        synchronized(this) {
            val newValue = transform(value)
            if (newValue == value) return
            value = newValue
            val targets = synchronized(listeners) { listeners.keys.toList() }
            // Posted while still locked, so the notifications keep the order of the changes.
            Handler(Looper.getMainLooper()).post { targets.forEach { it(newValue) } }
        }
    }

    fun addListener(listener: (S?) -> Unit) {
        synchronized(listeners) { listeners[listener] = 0 }
    }
}

/**
 * A pure change of a store's value: it returns the next value for the current one.
 */
fun interface StateTransform<S> {
    operator fun invoke(state: S?): S?
}
