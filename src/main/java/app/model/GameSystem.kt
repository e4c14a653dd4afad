package app.model

/**
 * A game the account can be connected to; id is the game's id (one string of the own profile's
 * "availableSystems").
 */
data class GameSystem(@JvmField val id: String)
