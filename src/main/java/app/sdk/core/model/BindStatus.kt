package app.sdk.core.model

import app.model.ConnectedAccount

/**
 * Whether a login's account is already bound to a game, and to which game account.
 */
data class BindStatus(
    @JvmField val isBound: Boolean,
    @JvmField val account: ConnectedAccount?,
)
