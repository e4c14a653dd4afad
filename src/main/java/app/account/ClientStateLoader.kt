package app.account

import android.content.Context
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the account's stored client state into the holder. Nothing stored, or a stored value that
 * does not parse, gives an empty state.
 */
class ClientStateLoader(
    private val holder: ClientStateHolder,
    private val context: Context,
    private val accountId: String,
) : () -> ClientStateHolder.State {
    override fun invoke(): ClientStateHolder.State {
        val stored = context.getSharedPreferences("SupercellIdSystems", Context.MODE_PRIVATE).getString(accountId, null)
        val data = try {
            stored?.let { JSONObject(it) }
        } catch (e: JSONException) {
            null
        }
        val state = ClientStateHolder.State.Loaded(data ?: JSONObject())
        holder.update(state)
        return state
    }
}
