package app.account

/**
 * Either the value of a finished request or its error.
 */
sealed class Result<out V, out E> {
    data class Success<out V, out E>(@JvmField val value: V) : Result<V, E>()

    data class Failure<out V, out E>(@JvmField val error: E) : Result<V, E>()

    /**
     * The value, or null for a failure.
     */
    val success: V?
        get() = (this as? Success<V, E>)?.value
}
