/*
 * Callback for an image load: a null result leaves the view untouched, a bitmap drawable is shown
 * as a circular copy, and any other drawable is shown as it is.
 */
package app.account

import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

/**
 * Puts the loaded unknown-user image into the view, made circular like the portraits.
 */
class UnknownAvatarCallback(private val view: ImageView?, private val resources: Resources) : (Drawable?, Boolean) -> Unit {
    override fun invoke(drawable: Drawable?, cached: Boolean) {
        if (drawable == null) return
        view?.setImageDrawable(
            if (drawable is BitmapDrawable) {
                // The factory works on the bitmap itself, so only bitmap drawables can be made
                // circular here.
                RoundedBitmapDrawableFactory.create(resources, drawable.bitmap).apply { isCircular = true }
            } else {
                drawable
            }
        )
    }
}
