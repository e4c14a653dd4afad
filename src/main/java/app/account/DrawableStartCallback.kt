package app.account

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.widget.TextView
import java.lang.ref.WeakReference

/**
 * ImageLoader callback that puts the loaded image at the start of the text view (left, or right in
 * right-to-left layouts), at bounds or else at its own size. The other compound drawables stay.
 */
class DrawableStartCallback(private val view: WeakReference<TextView>, private val bounds: Rect?) : (Drawable?, Boolean) -> Unit {
    override fun invoke(drawable: Drawable?, cached: Boolean) {
        val textView = view.get() ?: return
        if (drawable == null) {
            return
        }
        if (bounds != null) {
            drawable.bounds = bounds
        } else {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
        val current = textView.compoundDrawablesRelative
        textView.setCompoundDrawablesRelative(drawable, current[1], current[2], current[3])
    }
}
