package app.model

/**
 * A set of account scids (null while not known).
 */
data class AccountIdSet(@JvmField val ids: Set<String>?)
