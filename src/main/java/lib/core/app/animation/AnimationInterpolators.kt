package lib.core.app.animation

import android.animation.TimeInterpolator
import android.view.animation.DecelerateInterpolator

/** The interpolator of the window's panel and screen animations: fast start, soft stop. */
object AnimationInterpolators {
    @JvmField
    val INTERPOLATOR: TimeInterpolator = DecelerateInterpolator(2f)
}
