package com.sellerex.id.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatButton
import app.maxLineWidth
import kotlin.math.ceil

/**
 * A button whose text may wrap onto several lines. When it wraps, the button narrows to its widest
 * line instead of keeping the full width the first line break left over.
 */
class WidthAdjustingMultilineButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    init {
        isSingleLine = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val layout = layout ?: return
        if (layout.lineCount > 1) {
            val width = ceil(layout.maxLineWidth).toInt() + compoundPaddingLeft + compoundPaddingRight
            if (width < measuredWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec)
            }
        }
    }
}
