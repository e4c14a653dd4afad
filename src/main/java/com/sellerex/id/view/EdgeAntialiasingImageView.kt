package com.sellerex.id.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView that draws its image with anti-aliasing and bitmap filtering, so scaled, rotated or
 * animated icons keep smooth edges.
 */
class EdgeAntialiasingImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    override fun onDraw(canvas: Canvas) {
        val previous = canvas.drawFilter
        canvas.drawFilter = drawFilter
        super.onDraw(canvas)
        canvas.drawFilter = previous
    }
}
