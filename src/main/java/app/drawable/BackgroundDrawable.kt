package app.drawable

import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * Base of the window's painted backgrounds: keeps the paint that alpha and colour filter go to,
 * and redraws on refresh().
 */
abstract class BackgroundDrawable : Drawable() {

    /** What MainActivity asks of the head background. */
    interface DrawableController {
        /** Height in px of the shadow strip at the top edge (0 for none). */
        fun setShadowElevation(elevation: Float)

        /** Whether the background images take turns (only while the window is visible). */
        fun setAnimationsRunning(running: Boolean)

        /** Shows or hides the whole background, fading when animated. */
        fun setBackgroundVisible(visible: Boolean, animated: Boolean)
    }

    /** A painted layer: its alpha 0..255 scales everything drawn. */
    class Layer {
        var alpha = 255
    }

    @JvmField
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    /** Draws again with the current state. */
    fun refresh() {
        invalidateSelf()
    }

    private var drawableAlpha = 255

    override fun setAlpha(alpha: Int) {
        drawableAlpha = alpha
        refresh()
    }

    override fun getAlpha(): Int = drawableAlpha

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        refresh()
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
