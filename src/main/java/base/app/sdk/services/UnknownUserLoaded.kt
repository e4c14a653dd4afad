package base.app.sdk.services

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.sellerex.id.AvatarImageCallback
import java.io.ByteArrayOutputStream

/**
 * ImageLoader callback for "unknown_user.png": hands the image to the game as a PNG. When the image
 * cannot be had, the game is not called.
 */
class UnknownUserLoaded(private val callback: AvatarImageCallback) : (Drawable?, Boolean) -> Unit {

    override fun invoke(image: Drawable?, cached: Boolean) {
        if (image is BitmapDrawable) {
            sendPng(image.bitmap, callback)
        }
    }
}

/**
 * The game gets the PNG file's bytes, the width and height in pixels, and the byte count.
 */
internal fun sendPng(image: Bitmap, callback: AvatarImageCallback) {
    val png = ByteArrayOutputStream().use {
        image.compress(Bitmap.CompressFormat.PNG, 100, it)
        it.toByteArray()
    }
    callback.invoke(png, image.width, image.height, png.size)
}
