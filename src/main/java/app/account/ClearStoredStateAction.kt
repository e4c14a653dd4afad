package app.account

import android.content.Context

/**
 * Deletes what the stores keep on the device: the saved own profiles ("IdProfiles") and client
 * states ("SupercellIdSystems").
 */
class ClearStoredStateAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        for (name in listOf("IdProfiles", "SupercellIdSystems")) {
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply()
        }
    }
}
