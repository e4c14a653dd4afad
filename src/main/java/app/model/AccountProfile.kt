package app.model

import com.sellerex.id.IdAccount
import com.sellerex.id.SupercellId
import org.json.JSONArray

/**
 * A saved account with what its profile shows: name and avatar, and the account's connection to
 * the configured game (username and level). All three are null while the profile is unknown.
 */
data class AccountProfile(
    @JvmField val account: IdAccount,
    @JvmField val name: String?,
    @JvmField val avatar: String?,
    @JvmField val connectedAccount: ConnectedAccount?,
) {
    companion object {
        /**
         * One entry per account, in account order, matched by scid to the Profile entries of
         * /api/profiles.list (format SYSTEM_PROGRESS).
         */
        fun parse(accounts: List<IdAccount>, profiles: JSONArray): List<AccountProfile> {
            val byScid = profiles.objects(::Profile).associateBy { it.scid }
            val game = SupercellId.sharedServices.config.game
            return accounts.map { account ->
                val profile = byScid[account.supercellId]
                AccountProfile(
                    account,
                    profile?.name,
                    profile?.avatarImage,
                    profile?.connectedAccounts?.firstOrNull { it.system == game },
                )
            }
        }
    }
}
