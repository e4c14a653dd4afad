@file:JvmName("ViewUtils")

package app.account

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/**
 * The layout params when they carry margins, else null. Changing a margin through it takes effect
 * on the next layout pass.
 */
val View.marginLayoutParams: ViewGroup.MarginLayoutParams?
    get() = layoutParams as? ViewGroup.MarginLayoutParams

/**
 * Runs action once the view has been laid out: at once when it already is and no new layout is
 * pending, otherwise after the next layout pass.
 */
fun View.afterLayout(action: () -> Unit) {
    if (isLaidOut && !isLayoutRequested) {
        action()
    } else {
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                view.removeOnLayoutChangeListener(this)
                action()
            }
        })
    }
}

/**
 * The view's rectangle in screen coordinates.
 */
fun View.boundsOnScreen(): Rect {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return Rect(location[0], location[1], location[0] + width, location[1] + height)
}
