package app.graphics

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

/**
 * The shadow fills the whole bounds and the background is drawn over it, inset by the given
 * amounts (the room the shadow shows in). State, callbacks and padding are handled by
 * LayerDrawable, so a pressable background keeps working; the padding includes the insets.
 */
class ShadowDrawable(
    background: Drawable?,
    shadow: Drawable,
    left: Int,
    right: Int,
    top: Int,
    bottom: Int
) : LayerDrawable(if (background != null) arrayOf(shadow, background) else arrayOf(shadow)) {
    init {
        if (background != null) {
            setLayerInset(1, left, top, right, bottom)
        }
    }
}
