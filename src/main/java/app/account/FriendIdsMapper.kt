package app.account

import app.model.IngameFriendProfile

/**
 * The Supercell IDs of the game's friends that have a profile.
 */
object FriendIdsMapper : (List<IngameFriendProfile>) -> List<String> {
    override fun invoke(profiles: List<IngameFriendProfile>): List<String> = profiles.map { it.scid }
}
