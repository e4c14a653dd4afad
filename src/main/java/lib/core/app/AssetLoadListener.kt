package lib.core.app

import com.sellerex.id.SupercellId

/**
 * Brings the images in use back into the image loader's memory cache: AssetUrls.load downloads
 * the names given here and hands each file to onLoaded.
 */
class AssetLoadListener private constructor() {

    val names: Collection<String>
        get() = SupercellId.sharedServices.imageLoader.ids

    fun onLoaded(name: String, data: ByteArray) {
        SupercellId.sharedServices.imageLoader.put(name, data)
    }

    companion object {
        @JvmField
        val instance = AssetLoadListener()
    }
}
