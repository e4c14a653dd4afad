package base.app.sdk.ui.assets

import android.util.Log
import app.ingame.tracking.AssetUrls

/**
 * The manifest could not be had: the failure is logged and the preload callback hears false. The
 * request time stays, so the next try waits out the five minutes.
 */
class AssetsLoadFailed(private val assetUrls: AssetUrls, private val callback: (Boolean) -> Unit) : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        Log.w("SupercellId", "Cannot load AssetManifest.json from ${assetUrls.baseUrl}", error)
        callback(false)
    }
}
