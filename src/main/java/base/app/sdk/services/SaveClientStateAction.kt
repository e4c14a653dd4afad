package base.app.sdk.services

import android.content.Context
import app.account.ClientStateHolder

/**
 * Stores a loaded client state as JSON under the account id in the SharedPreferences
 * "SupercellIdSystems", where ClientStateLoader reads it. A state still loading or failed is not
 * stored.
 */
class SaveClientStateAction(
    private val state: ClientStateHolder.State,
    private val context: Context,
    private val scid: String,
) : () -> Unit {
    override fun invoke() {
        if (state is ClientStateHolder.State.Loaded) {
            context.getSharedPreferences("SupercellIdSystems", Context.MODE_PRIVATE)
                .edit()
                .putString(scid, state.data.toString())
                .apply()
        }
    }
}
