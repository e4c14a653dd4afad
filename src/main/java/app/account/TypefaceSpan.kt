package app.account

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Sets a font loaded at run time (android.text.style.TypefaceSpan only takes a Typeface from API
 * 28). Bold or italic asked for by other spans but missing from the font is faked.
 */
class TypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {

    override fun updateDrawState(paint: TextPaint) = apply(paint)

    override fun updateMeasureState(paint: TextPaint) = apply(paint)

    private fun apply(paint: Paint) {
        val wantedStyle = paint.typeface?.style ?: Typeface.NORMAL
        val missing = wantedStyle and typeface.style.inv()
        if (missing and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (missing and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        paint.typeface = typeface
    }
}
