package app.graphics

import android.content.res.Resources
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Makes the blurred shadows that View.addDropShadow puts behind list containers.
 */
object ShadowFactory {

    /**
     * Which ends of the shadow are closed and rounded: FULL both, TOP and BOTTOM only that end,
     * MIDDLE neither (only the sides are shadowed, so stacked rows join up).
     */
    enum class ShadowShape { FULL, TOP, BOTTOM, MIDDLE }

    /**
     * size is the whole blur width; the shadow shape is inset by half of it on every closed side.
     * Returns null when there is nothing to draw.
     */
    fun createShadow(resources: Resources, color: Int, size: Float, cornerRadius: Float, shape: ShadowShape): Drawable? =
        if (size <= 0f || color ushr 24 == 0) null else BlurredShadow(color, size, cornerRadius, shape)

    private class BlurredShadow(
        color: Int,
        private val size: Float,
        private val cornerRadius: Float,
        private val shape: ShadowShape
    ) : Drawable() {
        private val baseAlpha = Color.alpha(color)
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            maskFilter = BlurMaskFilter(size / 2f, BlurMaskFilter.Blur.NORMAL)
        }
        private val rect = RectF()

        override fun draw(canvas: Canvas) {
            val halfSize = size / 2f
            val bounds = bounds
            // Open ends run past the bounds (by a full blur width plus the corner), so they are
            // cut off flat by the clip instead of being rounded.
            val overrun = size + cornerRadius
            val top = if (shape == ShadowShape.FULL || shape == ShadowShape.TOP) bounds.top + halfSize else bounds.top - overrun
            val bottom = if (shape == ShadowShape.FULL || shape == ShadowShape.BOTTOM) bounds.bottom - halfSize else bounds.bottom + overrun
            rect.set(bounds.left + halfSize, top, bounds.right - halfSize, bottom)
            val save = canvas.save()
            canvas.clipRect(bounds)
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
            canvas.restoreToCount(save)
        }

        override fun setAlpha(alpha: Int) {
            // Scales the shadow colour's own alpha instead of replacing it.
            paint.alpha = baseAlpha * alpha / 255
            invalidateSelf()
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
            invalidateSelf()
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
