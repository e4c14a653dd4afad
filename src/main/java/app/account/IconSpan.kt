package app.account

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.text.style.ReplacementSpan

/**
 * Draws drawable in place of the text it covers (usually one space), as tall as the text from
 * ascent to descent, with its width following the image's aspect ratio.
 */
class IconSpan(private val drawable: BitmapDrawable) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val metrics = paint.fontMetricsInt
        if (fm != null) {
            fm.ascent = metrics.ascent
            fm.descent = metrics.descent
            fm.top = metrics.top
            fm.bottom = metrics.bottom
        }
        return iconWidth(metrics.descent - metrics.ascent)
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val metrics = paint.fontMetricsInt
        val height = metrics.descent - metrics.ascent
        val left = x.toInt()
        val iconTop = y + metrics.ascent
        drawable.setBounds(left, iconTop, left + iconWidth(height), iconTop + height)
        drawable.draw(canvas)
    }

    private fun iconWidth(height: Int): Int =
        if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) height * drawable.intrinsicWidth / drawable.intrinsicHeight else height
}
