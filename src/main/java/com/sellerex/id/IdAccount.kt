package com.sellerex.id

/**
 * An account the game keeps for the player. scidToken authorises requests for it (empty when the
 * login has to be renewed); playerId is the game's own id of the player; error is a message the
 * game has for the account (for example an expired login), null when none.
 */
data class IdAccount(
    val supercellId: String,
    val scidToken: String,
    val email: String? = null,
    val phone: String? = null,
    val playerId: String? = null,
    val error: CharSequence? = null,
)
