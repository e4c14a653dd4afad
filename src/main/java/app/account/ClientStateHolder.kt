package app.account

import org.json.JSONObject

/**
 * The account's client state, kept on the device between sessions: a JSON object stored under
 * the account id in the SharedPreferences "SupercellIdSystems" (read by ClientStateLoader,
 * written by SaveClientStateAction).
 */
class ClientStateHolder : StateStore<ClientStateHolder.State>() {
    sealed class State {
        /**
         * Whether the account's own profile may be shown; not when its state could not be had.
         */
        open val canShowProfile: Boolean
            get() = true

        /**
         * The account is known and its stored state is still being read.
         */
        object Loading : State()

        class Loaded(@JvmField val data: JSONObject) : State()

        class Failed(@JvmField val error: Exception) : State() {
            override val canShowProfile: Boolean
                get() = false
        }
    }

    fun update(state: State) {
        dispatch { state }
    }
}
