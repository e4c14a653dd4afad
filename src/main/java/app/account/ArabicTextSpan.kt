package app.account

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Draws an Arabic run in the system typeface (which has the Arabic glyphs), keeping the style,
 * and without letter spacing, which would break the joined letters apart.
 */
class ArabicTextSpan : MetricAffectingSpan() {
    override fun updateDrawState(paint: TextPaint) = apply(paint)

    override fun updateMeasureState(paint: TextPaint) = apply(paint)

    private fun apply(paint: TextPaint) {
        paint.typeface = Typeface.create(Typeface.DEFAULT, paint.typeface?.style ?: Typeface.NORMAL)
        paint.letterSpacing = 0f
    }
}
