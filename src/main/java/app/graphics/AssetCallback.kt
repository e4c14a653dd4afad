package app.graphics

import android.graphics.drawable.Drawable
import java.io.IOException
import kotlinx.coroutines.CompletableDeferred

/**
 * ImageLoader callback that completes deferred with the loaded image, or fails it when the asset
 * cannot be had.
 */
class AssetCallback(private val deferred: CompletableDeferred<Drawable>, private val assetName: String) : (Drawable?, Boolean) -> Unit {
    override fun invoke(drawable: Drawable?, cached: Boolean) {
        if (drawable != null) {
            deferred.complete(drawable)
        } else {
            deferred.completeExceptionally(IOException("Cannot load asset $assetName"))
        }
    }
}
