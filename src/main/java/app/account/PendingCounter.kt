package app.account

/**
 * The number of received friend requests not yet answered; null until the friends list has been
 * loaded once. It never goes below zero.
 */
class PendingCounter : StateStore<Int>() {
    var count: Int?
        get() = value
        set(newCount) = dispatch { newCount }

    fun add(delta: Int) {
        dispatch { maxOf(0, (it ?: 0) + delta) }
    }
}
