package app.error

/**
 * The account's client state cannot be had (the account has no id to load it by).
 */
class ClientStateError : Exception("No client state for this account")
