package app.account

import app.model.OwnProfile

/**
 * The signed-in user's own profile: first the copy saved on the device (Loaded), then the one
 * from the server (Updated). A saved copy never replaces a profile that came from the server.
 */
class ProfileStore : StateStore<ProfileStore.State>() {
    data class State(@JvmField val profile: OwnProfile, @JvmField val fromServer: Boolean) {
        fun toProfile(): OwnProfile = profile
    }

    sealed class Action : StateTransform<State> {
        class Loaded(@JvmField val profile: OwnProfile) : Action() {
            override fun invoke(state: State?): State = if (state != null && state.fromServer) state else State(profile, false)
        }

        class Updated(@JvmField val profile: OwnProfile) : Action() {
            override fun invoke(state: State?): State = State(profile, true)
        }
    }
}
