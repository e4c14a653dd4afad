package com.sellerex.id.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat

/**
 * The root of the window (activity_main). It keeps the system window insets (status and
 * navigation bars, cutouts) it is given and tells its listeners when they change, or when a view
 * it watches through layoutChangeListener changes size.
 */
class RootFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onInsetsChanged(insets: Rect)
    }

    val listeners: MutableCollection<Listener> = LinkedHashSet()

    /** The insets of the window as last applied to this view. */
    val systemWindowInsets = Rect()

    /** The insets last passed to the listeners. */
    val lastInsets = Rect()

    /** Tells the listeners again (with lastInsets) when the view it is added to changes size. */
    val layoutChangeListener = View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            notifyListeners()
        }
    }

    init {
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            systemWindowInsets.set(
                insets.systemWindowInsetLeft,
                insets.systemWindowInsetTop,
                insets.systemWindowInsetRight,
                insets.systemWindowInsetBottom
            )
            if (systemWindowInsets != lastInsets) {
                notifyListeners()
            }
            insets
        }
    }

    private fun notifyListeners() {
        lastInsets.set(systemWindowInsets)
        for (listener in listeners.toList()) {
            listener.onInsetsChanged(Rect(lastInsets))
        }
    }
}
