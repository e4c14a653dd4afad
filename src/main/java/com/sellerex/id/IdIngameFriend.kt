package com.sellerex.id

/**
 * A friend of the player inside the game: the friend's Supercell ID and the game's name for them.
 */
data class IdIngameFriend(
    val supercellId: String,
    val username: String,
)
