package base.app.sdk.services

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.account.AvatarInfo
import app.account.component1
import app.account.component2
import com.sellerex.id.AvatarImageCallback
import com.sellerex.id.SupercellId

/**
 * ImageLoader callback for "portraits.png": cuts portrait number index out of the atlas (10
 * portraits a row, 90px each at scale 1, scaled to the atlas width), draws it over the avatar's
 * gradient as AvatarNameHelper.loadAvatar does, and hands the PNG to the game. Without the atlas
 * the unknown-user image goes instead.
 */
class AvatarImageLoaded(
    private val index: Int,
    private val avatar: AvatarInfo,
    private val callback: AvatarImageCallback,
) : (Drawable?, Boolean) -> Unit {

    override fun invoke(atlas: Drawable?, cached: Boolean) {
        if (atlas !is BitmapDrawable) {
            SupercellId.sharedServices.imageLoader.load("unknown_user.png", UnknownUserLoaded(callback))
            return
        }
        val atlasBitmap = atlas.bitmap
        val scale = atlasBitmap.width / COLUMNS.toFloat() / 90f
        val size = (scale * 90f).toInt()
        val portrait = Bitmap.createBitmap(atlasBitmap, (index % COLUMNS * 90 * scale).toInt(), (index / COLUMNS * 90 * scale).toInt(), size, size)

        val (startColor, endColor) = avatar.background
        val image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)
        canvas.drawPaint(Paint().apply {
            isDither = true
            shader = LinearGradient(0f, 0f, size.toFloat(), size.toFloat(), startColor, endColor, Shader.TileMode.CLAMP)
        })
        canvas.drawBitmap(portrait, 0f, 0f, null)
        sendPng(image, callback)
    }

    private companion object {
        const val COLUMNS = 10
    }
}
