package app.account

/**
 * Makes its value with the factory on first use and keeps it until reset.
 */
class DeferredHolder<T>(private val factory: () -> T) {
    @Volatile
    private var holder = lazy(factory)

    val value: T
        get() = holder.value

    fun reset() {
        holder = lazy(factory)
    }
}
