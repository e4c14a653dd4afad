package com.sellerex.id.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.TextView
import app.dpToPx
import app.fetchCompoundDrawableStart
import kotlin.math.roundToInt

/**
 * A SubPageTabLayout whose titles carry an icon before the text: getIconKey's image asset on the
 * current tab, getIconDisabledKey's on the others.
 */
class FlatTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SubPageTabLayout(context, attrs) {
    var getIconKey: (Int) -> String? = { null }
    var getIconDisabledKey: (Int) -> String? = { null }

    override fun bindTab(tab: TextView, position: Int, selected: Boolean) {
        super.bindTab(tab, position, selected)
        val icon = if (selected) getIconKey(position) else getIconDisabledKey(position) ?: getIconKey(position)
        if (icon != null) {
            val size = dpToPx(24).roundToInt()
            tab.compoundDrawablePadding = dpToPx(6).roundToInt()
            tab.fetchCompoundDrawableStart(icon, Rect(0, 0, size, size))
        }
    }
}
