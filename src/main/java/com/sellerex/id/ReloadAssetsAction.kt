package com.sellerex.id

import lib.core.app.AssetLoadListener

/**
 * Loads the images in use (the image loader's ids) into memory again, after ClearAssetsFromMemoryCacheAction dropped
 * them.
 */
object ReloadAssetsAction : () -> Unit {
    override fun invoke() {
        SupercellId.sharedServices.assetUrls.load(AssetLoadListener.instance)
    }
}
