package base.app.sdk.ui.assets

import app.account.ConfigKey
import app.account.RemoteConfiguration
import com.sellerex.id.SupercellId
import org.json.JSONObject

/**
 * Applies a downloaded AssetManifest.json: its file list goes to the asset URLs and its "config"
 * object, when there is one, becomes the remote configuration (flattened for this platform, game
 * and region). Then the preload callback hears true.
 */
class AssetsLoaded(private val callback: (Boolean) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(manifest: JSONObject) {
        SupercellId.sharedServices.assetUrls.apply(manifest)
        manifest.optJSONObject("config")?.let {
            SupercellId.remoteConfiguration = RemoteConfiguration(ConfigKey.Companion().toJsonConfig(it))
        }
        callback(true)
    }
}
