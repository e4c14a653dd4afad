package base.app.sdk.model

import app.model.Profile
import com.sellerex.id.IdFriend
import java.util.Date

/**
 * A change told to the player by a notification token (SupercellId.handleNotification): issued at
 * issuedAt, not to be shown after expires. Displayable ones are shown in the game's window; the
 * others only update the SDK's state.
 */
sealed class Notification {
    abstract val issuedAt: Date
    abstract val expires: Date

    sealed class Displayable : Notification() {
        /** profile: the sender's public profile once loaded; null as the token gives it. */
        data class FriendRequestCreated(
            val scid: String,
            val name: String?,
            val avatarImage: String?,
            override val issuedAt: Date,
            override val expires: Date,
            val profile: Profile?,
        ) : Displayable()

        /** link opens the game's invite; game is the game's id. */
        data class InviteToPlay(
            val scid: String,
            val name: String?,
            val avatarImage: String?,
            val link: String?,
            val game: String,
            override val issuedAt: Date,
            override val expires: Date,
        ) : Displayable()

        /** A message by text key, with a button (text key) opening link, a logo and a game icon (asset names). */
        data class CustomNotice(
            val messageKey: String,
            val buttonKey: String?,
            val link: String,
            val logoImageKey: String,
            val gameIconKey: String?,
            override val issuedAt: Date,
            override val expires: Date,
        ) : Displayable()
    }

    data class FriendRequestCancelled(
        val scid: String,
        override val issuedAt: Date,
        override val expires: Date,
    ) : Notification()

    data class FriendRequestRejected(
        val scid: String,
        override val issuedAt: Date,
        override val expires: Date,
    ) : Notification()

    data class FriendRequestAccepted(
        val partner: IdFriend,
        override val issuedAt: Date,
        override val expires: Date,
    ) : Notification()

    data class FriendRemoved(
        val scid: String,
        override val issuedAt: Date,
        override val expires: Date,
    ) : Notification()
}
